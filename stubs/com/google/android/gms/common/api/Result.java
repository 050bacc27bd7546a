// Stand-in for Google Play services' Result (not served here; sign-in services are not rebuilt).
package com.google.android.gms.common.api;

/**
 * The outcome of a call through a GoogleApiClient.
 */
public interface Result {
    Status getStatus();
}
