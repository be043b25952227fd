/*
 * Holds one popup message's data in public mutable fields with no behavior; other code fills and
 * reads them directly.
 */
package app.core;

public class PopupInfo {

    public String id;

    /**概要*/
    public String content;

    /**封面*/
    public String cover;

    public int p_action;

    /**标题*/
    public String title;

    /**样式*/
    public int style;

    public int popup;

    public String url;

    public String actionUrl;

    public String tid;

    public long time;

}
