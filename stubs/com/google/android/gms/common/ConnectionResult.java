/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.common), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.common;

/** The reason a connection failed; the stand-in's GoogleApiClient never fails, so none is made. */
public final class ConnectionResult {
    /**
     * Private here; the library's ConnectionResult has public constructors.
     */
    private ConnectionResult() {
    }
}
