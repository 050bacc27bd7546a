// Stand-in for the StartApp ad SDK's Banner (not served here): an ad stand-in, an empty view.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner: no StartApp ad is ever shown.
 */
public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
