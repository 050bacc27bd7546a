// Stand-in for Google Play services' Scope (not served here; sign-in services are not rebuilt).
package com.google.android.gms.common.api;

/**
 * An OAuth scope a GoogleApiClient asks for.
 */
public final class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
