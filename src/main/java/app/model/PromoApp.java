/*
 * Carries one promoted app's package name, display name, description, logo and topImage strings.
 */
package app.model;

/**
 * Plain holder with public fields; any field may be null until assigned.
 */
public class PromoApp {

    public String packageName;

    public String appName;

    public String description;

    public String logo;

    public String topImage;
}
