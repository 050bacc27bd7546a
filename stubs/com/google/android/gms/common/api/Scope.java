// Stand-in for Google Play services' Scope (not served here; sign-in services are not rebuilt).
package com.google.android.gms.common.api;

/**
 * An OAuth scope a GoogleApiClient asks for. The client grants every scope with the account, so
 * the scope's address is not kept.
 */
public final class Scope {

    /**
     * The URI is dropped here, while the real Scope keeps it.
     */
    public Scope(String scopeUri) {
    }
}
