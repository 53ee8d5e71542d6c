package app.model;

import java.io.Serializable;

/**
 * Serializable without a fixed serialVersionUID, so changing fields breaks previously stored
 * instances.
 */
public class Reminder implements Serializable {

    public String title;
    public int color;
    public String note;
    public long timestamp;
    public String origin, destination;
}
