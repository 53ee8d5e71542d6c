/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.location), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.location;

/** How often and how precisely fixes are wanted. */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    long interval = 3600000L;
    long fastestInterval = 600000L;

    @Deprecated
    public LocationRequest() {
    }

    /**
     * Any value is taken here, whereas the library's setPriority throws IllegalArgumentException
     * for an unknown priority.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Negative values are kept here, where the library throws.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }
}
