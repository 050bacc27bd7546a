// Stand-in for Google Play services' GooglePlayServicesUtil (not served here): Play services
// report themselves missing.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always ConnectionResult.SERVICE_MISSING: there are no Play services here.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
