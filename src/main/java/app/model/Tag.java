/*
 * Plain holder for a single string label.
 */
package app.model;

public class Tag {

    public String label;
}
