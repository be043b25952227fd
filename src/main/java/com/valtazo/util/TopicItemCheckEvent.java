package com.valtazo.util;

/**
 * A topic row was checked or unchecked while a topic list selects (type 1 for the own topics, 2 for
 * the favourites), from the row or the list (from), and whether the list now checks all.
 */
public class TopicItemCheckEvent {
    public final int type;
    public final int from;
    public final boolean checked;

    public TopicItemCheckEvent(int type, int from) {
        this(type, from, false);
    }

    public TopicItemCheckEvent(int type, int from, boolean checked) {
        this.type = type;
        this.from = from;
        this.checked = checked;
    }
}
