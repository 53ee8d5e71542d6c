/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.location), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.location;

/** The answer of a successful settings check: a location provider is on. */
public class LocationSettingsResponse {
    /**
     * Lacks the library's getLocationSettingsStates.
     */
    LocationSettingsResponse() {
    }
}
