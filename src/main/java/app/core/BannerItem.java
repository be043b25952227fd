/*
 * Plain holder of a title, cover and action URL.
 */
package app.core;

public class BannerItem {
    public String title;
    public String cover;
    public String actionUrl;
}
