/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.maps.model), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

/** A latitude/longitude box; it may cross the 180th meridian (southwest east of northeast). */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southwest latitude above northeast latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false;
        double west = southwest.longitude, east = northeast.longitude, lng = point.longitude;
        return west <= east ? west <= lng && lng <= east : lng >= west || lng <= east;
    }
}
