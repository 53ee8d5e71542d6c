/*
 * Groups a leg's distance, duration, and start and end addresses as text.
 */
package app.model;

/**
 * Plain route leg holder; every field is an independent, possibly null string.
 */
public class RouteLeg {

    public String distance, duration, startAddress, endAddress;
}
