package app.core;

/**
 * A book as a list names it: id, title, cover, its page url and the action a tap takes.
 */
public class BookSummary {
    public String id;
    public String title;
    public String cover;
    public String url;
    public int action;
    public String actionUrl;
}
