// Stand-in for Google Play services' ConnectionResult (not served here; sign-in services are not
// rebuilt).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Why a connection to Play services failed. The stand-in's failures have no screen that
 * resolves them.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INTERNAL_ERROR = 8;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    /**
     * Whether a screen can resolve the failure (startResolutionForResult): never here.
     */
    public boolean hasResolution() {
        return false;
    }

    /**
     * Starts the resolving screen for a result; there is none, so nothing starts.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        // The library names the status here; this stub prints only the number.
        return "ConnectionResult{statusCode=" + mStatusCode + "}";
    }
}
