/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.maps), which runs only
 * through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
