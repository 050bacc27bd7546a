// Stand-in for Google Play services' PendingResult (not served here; sign-in services are not
// rebuilt).
package com.google.android.gms.common.api;

/**
 * The result of a call that may still be running; await() blocks until it is there. Call it off
 * the main thread, as with the real library.
 */
public abstract class PendingResult<R extends Result> {

    public abstract R await();
}
