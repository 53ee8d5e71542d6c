/*
 * Holds a place category's title, type string and int priority as public fields.
 */
package app.model;

import java.io.Serializable;

/**
 * Serializable; priority defaults to 0 when not set.
 */
public class PlaceType implements Serializable {

    public String title;

    public String type;

    public int priority;
}
