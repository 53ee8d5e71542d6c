/*
 * Serializable place record of coordinates, place id, title and vicinity.
 */
package app.model;

import java.io.Serializable;

public class Waypoint implements Serializable {

    public double latitude, longitude;
    public String placeId;
    public String title, vicinity;
}
