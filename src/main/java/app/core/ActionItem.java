package app.core;

/** The action the server offers the reader (its id, link, kind, text and info), as ActionItemParser reads it. */
public class ActionItem {
    public String id;
    public String url;
    public String p_action;
    public String text;
    public String info;
}
