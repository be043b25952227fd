package com.valtazo.util;

/**
 * A tap on a rich text (a topic title, a hashtag): the list or kind it came from (type, subType), the
 * tapped text, and the topic's id and position (params).
 */
public class RichTextClickEvent {
    public int type;
    public int subType;
    public String text;
    public String[] params;
}
