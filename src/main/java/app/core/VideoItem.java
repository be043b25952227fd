/*
 * Plain data holder with public mutable fields; unset strings default to null and numbers to 0.
 */
package app.core;

public class VideoItem {
    public String id;
    public String url;
    public int action;
    public String actionUrl;
    public int adFlag;
    public String text;
    public String cover;
    public String title;
    public int duration;
    public String videoUrl;
    public int stype;
}
