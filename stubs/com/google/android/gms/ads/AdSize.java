// Stand-in for Google Play services ads' AdSize (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

/**
 * The size of a banner. No ad is ever shown, so the size is not kept.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
