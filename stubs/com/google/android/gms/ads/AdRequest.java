// Stand-in for Google Play services ads' AdRequest (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

/**
 * What an AdView asks for. No ad is ever served here, so the test devices are not kept.
 */
public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
