package app.model;

import java.io.Serializable;

/**
 * Serializable; priority defaults to 0 when not set.
 */
public class Message implements Serializable {

    public String subject;

    public String body;

    public int priority;
}
