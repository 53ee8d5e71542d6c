/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.location), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

/** Fused location through a GoogleApiClient. */
public interface FusedLocationProviderApi {
    /**
     * Both return void here; the library's methods return a PendingResult of Status.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
