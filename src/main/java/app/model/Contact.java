package app.model;

/**
 * Plain contact holder; every field is an independent, possibly null string.
 */
public class Contact {

    public String name, phone, email, address;
}
