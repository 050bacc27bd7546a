// Stand-in for the StartApp ad SDK (not served here): an ad stand-in that does nothing visible.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    /**
     * Nothing to set up: no StartApp ad is ever shown.
     */
    public static void init(Context context, String developerId, String appId,
                            boolean returnAdsEnabled) {
    }
}
