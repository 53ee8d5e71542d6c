package app.model;

import java.io.Serializable;

/**
 * Serializable bounds holder; all four edges default to 0 until set.
 */
public class Region implements Serializable {

    public double north;

    public double south;

    public double east;

    public double west;

    public String regionId;

    public String type, name;
}
