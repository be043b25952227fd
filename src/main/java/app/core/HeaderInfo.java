package app.core;

/** What a list's header shows: a title and the line under it. */
public class HeaderInfo {
    public String title;
    public String subtitle;
}
