/*
 * Holds one step's distance, duration, instruction and maneuver, all kept as text.
 */
package app.model;

/**
 * Plain holder; all four fields are public and start as null.
 */
public class RouteStep {

    public String distance;

    public String duration;

    public String instruction;

    public String maneuver;
}
