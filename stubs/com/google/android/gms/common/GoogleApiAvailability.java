// Stand-in for Google Play services' GoogleApiAvailability (not served here): its error dialog
// says what failed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * A dialog telling the user about the error code, closed by its OK button. The request code
     * would be that of a resolving screen; these errors have none.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        String message;
        // The library gives null for SUCCESS; this stub builds a failure dialog even then.
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                message = "Google Play services are missing from this device.";
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                message = "Add a Google account to this device to sign in.";
                break;
            default:
                message = "Google Play services failed (error " + errorCode + ").";
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
