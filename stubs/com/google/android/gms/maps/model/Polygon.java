/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.maps.model), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A closed area on a map; it keeps its options, and remove() takes it off the map. */
public final class Polygon {
    private final Collection<Polygon> map;
    private List<LatLng> points;
    final float strokeWidth;
    final int strokeColor, fillColor;

    /** The stand-in's own: the map builds the polygon and hands its polygon list, which gets it. */
    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        map.add(this);
    }

    /** A copy of the outline, closed: the first point comes again at the end. */
    public List<LatLng> getPoints() {
        List<LatLng> ring = new ArrayList<>(points);
        if (!ring.isEmpty()) ring.add(ring.get(0));
        return ring;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
