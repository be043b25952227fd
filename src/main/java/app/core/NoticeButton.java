package app.core;

/**
 * A button of a notice dialog, as the server sends it: its text, and where it leads, either
 * through actionUrl or through action with the target's id, type, title and url.
 */
public class NoticeButton {
    public String text;
    public String actionUrl;
    public int action;
    public String id;
    public int stype;
    public String title;
    public String url;
}
