// Stand-in for Google Play services' Api (not served here; sign-in services are not rebuilt).
package com.google.android.gms.common.api;

/**
 * A service a GoogleApiClient can be built with, known by its name.
 */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
