/*
 * Builds a fixed-size AdMob banner view and a StartApp banner inside a given layout, and decides
 * once, in the constructor, whether ads are available. That flag then gates every later call. Only
 * when it is true are both views added to the layout, with the AdMob view hidden until its first
 * ad loads; at that point the StartApp banner is hidden instead. loadAd, resumeAd, pauseAd and
 * destroyAd each forward to the AdMob view only under the same flag, so callers tie them to the
 * host screen's lifecycle.
 */
package com.lorrono.filemanager.e;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class AdBanner {
    private static final boolean DEBUG = false;
    private static final String TAG = AdBanner.class.getSimpleName();

    private final Context context;
    private final AdView adView;
    /**
     * Set once from isPlayServicesAvailable in the constructor; while it is false, no view is
     * added and every ad method returns without doing anything.
     */
    private final boolean adsAvailable;
    private Banner startAppBanner;

    private String getAdUnitId() {
        return "YOUR_AD_UNIT_ID";
    }

    public AdBanner(Context context, View layout) {
        this.context = context;

        adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getAdUnitId());

        // Computed before the views are attached, because both the attach step and the loadAd call
        // below depend on it.
        adsAvailable = isPlayServicesAvailable();
        /* StartApp */
        StartAppSDK.init(context, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        startAppBanner = new Banner(this.context);
        // These parameters centre the StartApp banner horizontally and pin it to the parent's
        // bottom edge.
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The cast requires layout to be a ViewGroup. The AdMob view is added second and without
        // parameters, so it is drawn after the StartApp banner.
        if (adsAvailable) {
            ((ViewGroup) layout).addView(startAppBanner, bannerParameters);
            ((ViewGroup) layout).addView(adView);
            // Kept GONE so that only the StartApp banner shows until the listener in loadAd
            // reports a loaded AdMob ad.
            adView.setVisibility(View.GONE);
        }

        loadAd();
    }

    // logs when play services are missing; ads are always reported as unavailable
    private boolean isPlayServicesAvailable() {
        // The result code only decides whether the warning is logged; the returned value does not
        // depend on it.
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.w(TAG, "not showing ads, google play services not available");
        }
        return false;
    }

    public void loadAd() {
        if (adsAvailable) {
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89AA2EB43248E36537A99F1C7393A1E7")
                    .addTestDevice("932BC0F3A6CE1358D9188149103BBE6E")
                    .addTestDevice("763FDD86ECB4C08618E736044A27EA7B")
                    .addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E")
                    .addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299")
                    .addTestDevice("2E326DF75AAD727026C9310CFF849395")
                    .addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12")
                    .addTestDevice("761118FD5FED942571390A8CFB409576")
                    .addTestDevice("2807B0025BCCF6243A48078D9C9326FA")
                    .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                    .addTestDevice("15708F0D300B92635D05A45249A33E17")
                    .addTestDevice("76A9A2267670A19B0B186DC43EF7A910")
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            // Each call to loadAd installs a new listener. On success it swaps the StartApp banner
            // for the AdMob view; a failed load changes no visibility, so the StartApp banner
            // stays shown.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    startAppBanner.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });

            adView.loadAd(adRequest);
        }
    }

    /**
     * resumeAd, pauseAd and destroyAd pass straight to the AdMob view under the same availability
     * flag as loadAd.
     */
    public void resumeAd() {
        if (adsAvailable) {
            adView.resume();
        }
    }

    public void pauseAd() {
        if (adsAvailable) {
            adView.pause();
        }
    }

    public void destroyAd() {
        if (adsAvailable) {
            adView.destroy();
        }
    }
}
