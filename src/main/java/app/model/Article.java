package app.model;

/**
 * Plain holder with public fields; any field may be null until assigned.
 */
public class Article {

    public String name;

    public String description;

    public String imageUrl;

    public String category;

    public String link;
}
