// Stand-in for Google Play services ads' AdListener (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

/**
 * Told how an ad request ended.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
