// Stand-in for Google Play services' Status (not served here; sign-in services are not rebuilt).
package com.google.android.gms.common.api;

/**
 * A status code: 0 (and below) is success, the codes above are those of ConnectionResult.
 */
public final class Status implements Result {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
