// Stand-in for the maker's ad network (not served here): an ad stand-in that does nothing visible.
package com.lorrono.aesadsnetwork.core;

import android.app.Activity;

public class AdsInitializer {

    /**
     * Nothing to set up: no ad of this network is ever shown.
     */
    public static void init(Activity activity) {
    }
}
