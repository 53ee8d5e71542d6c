/*
 * Plain holder pairing a string key with a string value.
 */
package app.model;

public class KeyValue {

    public String key;

    public String value;
}
