/*
 * Message record for a comic: ids, texts, cover, links, a time value and style, action and popup
 * ints.
 */
package com.netease.cartoonreader.transaction.data;

public class ComicMessage {
    public String id;
    public String tid;
    public String title;
    public String content;
    public String cover;
    public String actionUrl;
    public long time;
	public String url;

	public int style;
	public int p_action;
    public int popup;
}
