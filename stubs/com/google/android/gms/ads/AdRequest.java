/*
 * Plain stand-in for the Google Mobile Ads client (com.google.android.gms.ads), which runs only through the
 * Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
