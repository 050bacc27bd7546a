// Stand-in for Google Play services ads' AdView (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty banner: no ad ever loads, each request ends in onAdFailedToLoad(ERROR_CODE_NO_FILL)
 * on the main thread. Size and unit id are taken and not needed.
 */
public class AdView extends FrameLayout {

    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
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
