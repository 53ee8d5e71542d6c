package app.model;

/**
 * Plain holder; all four fields are public and start as null.
 */
public class Account {

    public String name;

    public String email;

    public String password;

    public String token;
}
