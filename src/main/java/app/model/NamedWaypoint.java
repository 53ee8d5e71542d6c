package app.model;

/**
 * Inherits Serializable and title from Waypoint, and adds the distance and duration texts.
 */
public class NamedWaypoint extends Waypoint {

    public String distance;

    public String duration;
}
