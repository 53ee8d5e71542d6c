/*
 * Mutable latitude and longitude pair with a text label.
 */
package app.model;

public class Coordinate {

    public double latitude;

    public double longitude;

    public String label;

    /**
     * Leaves label null, unlike the two-argument constructor.
     */
    public Coordinate() {
    }

    public Coordinate(double latitude, double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.label = "";
    }
}
