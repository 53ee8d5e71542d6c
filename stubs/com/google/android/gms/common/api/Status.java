/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.common.api), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.common.api;

/** The outcome of a call: a status code (0 success, 6 resolution required, ...) and a message. */
public final class Status {
    /**
     * Only code and message are kept; the library's Status also has isSuccess and hasResolution.
     */
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
