// Stand-in for Google Play services' ConnectionResult (not served here; sign-in services are not
// rebuilt).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Why a connection to Play services failed, and the screen that may resolve it.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INTERNAL_ERROR = 8;

    private final int mStatusCode;
    private final PendingIntent mPendingIntent;

    public ConnectionResult(int statusCode) {
        this(statusCode, null);
    }

    public ConnectionResult(int statusCode, PendingIntent pendingIntent) {
        mStatusCode = statusCode;
        mPendingIntent = pendingIntent;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    /**
     * Whether a screen can resolve the failure (startResolutionForResult).
     */
    public boolean hasResolution() {
        return mPendingIntent != null;
    }

    /**
     * Starts the resolving screen for a result; does nothing without one.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(mPendingIntent.getIntentSender(), requestCode,
                    null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + ", resolution=" + mPendingIntent
                + "}";
    }
}
