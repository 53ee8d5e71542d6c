/*
 * Stores one review: author, int rating, text, long timestamp, and relative time and photo URL
 * strings.
 */
package app.model;

import java.io.Serializable;

/**
 * Serializable without a fixed serialVersionUID, so changing fields breaks previously stored
 * instances.
 */
public class Review implements Serializable {

    public String authorName;
    public int rating;
    public String text;
    public long timestamp;
    public String relativeTime, photoUrl;
}
