/*
 * Plain stand-in for the Google Mobile Ads client (com.google.android.gms.ads), which runs only through the
 * Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * No members here, unlike the library's, which gives a code and message.
 */
public class LoadAdError {
}
