/*
 * Stores a route: an id, start and end latitude and longitude doubles, and start and end address
 * strings.
 */
package app.model;

import java.io.Serializable;

/**
 * Serializable route holder; all four coordinates default to 0 until set.
 */
public class SavedRoute implements Serializable {

    public double startLatitude;

    public double startLongitude;

    public double endLatitude;

    public double endLongitude;

    public String endAddress;

    public String id, startAddress;
}
