// Stand-in for Google Play services ads' AdView (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner: no ad ever loads. Size, unit id and listener are taken and not needed.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** The app's banner never asks for an ad. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Nothing runs, so there is nothing to resume. */
    public void resume() {
    }

    /** Nothing runs, so there is nothing to pause. */
    public void pause() {
    }

    /** Nothing is held, so there is nothing to free. */
    public void destroy() {
    }
}
