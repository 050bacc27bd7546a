// Stand-in for Google Play services' Api (not served here; sign-in services are not rebuilt).
package com.google.android.gms.common.api;

/**
 * A service a GoogleApiClient can be built with. The client serves every api through the one
 * account, so an Api holds nothing.
 */
public final class Api {
}
