/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.maps.model), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.Collection;

/** A marker on a map; it keeps its options, and remove() takes it off the map. */
public final class Marker {
    private final Collection<Marker> map;
    private final GoogleMap owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU, anchorV;
    private boolean infoWindowShown;

    /** The stand-in's own: the map builds the marker and hands its marker list, which gets it, and itself. */
    public Marker(MarkerOptions options, Collection<Marker> map, GoogleMap owner) {
        if (options.position == null) throw new IllegalArgumentException("a marker needs a position");
        this.map = map;
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("a marker needs a position");
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    /** At most one info window is open on a map: opening this one closes the others; the map's adapter draws it. */
    public void showInfoWindow() {
        if (!map.contains(this)) return;
        for (Marker other : map) other.infoWindowShown = false;
        infoWindowShown = true;
        owner.openInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        map.remove(this);
    }
}
