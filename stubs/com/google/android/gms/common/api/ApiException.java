/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.common.api), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.common.api;

/** A failed call, with its Status. */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super("status " + status.getStatusCode() + (status.getStatusMessage() == null ? "" : " " + status.getStatusMessage()));
        this.status = status;
    }

    /**
     * Only the code is exposed here; the library's ApiException also offers getStatus.
     */
    public int getStatusCode() {
        return status.getStatusCode();
    }
}
