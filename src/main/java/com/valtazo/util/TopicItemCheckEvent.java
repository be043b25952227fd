package com.valtazo.util;

/**
 * A notice from a topic list while it is managed: on a page (1 for the own topics, 2 for the favourites),
 * of a type (1 a row's check changed, 2 topics were deleted, 3 the list became empty or not), with a flag.
 */
public class TopicItemCheckEvent {
    public final int page;
    public final int type;
    public final boolean flag;

    public TopicItemCheckEvent(int page, int type) {
        this(page, type, false);
    }

    public TopicItemCheckEvent(int page, int type, boolean flag) {
        this.page = page;
        this.type = type;
        this.flag = flag;
    }
}
