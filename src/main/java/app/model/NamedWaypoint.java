package app.model;

/**
 * Inherits Serializable and title from Waypoint; this label is a separate field.
 */
public class NamedWaypoint extends Waypoint {

    public String label;

    public String note;
}
