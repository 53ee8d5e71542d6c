/*
 * Plain stand-in for the Google Mobile Ads client (com.google.android.gms.ads), which runs only through the
 * Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
