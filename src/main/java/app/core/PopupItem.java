package app.core;

/**
 * A comic that a link copied to the clipboard points to, offered in a tip.
 */
public class PopupItem {
    public String id;
    public String title;
    public String cover;
}
