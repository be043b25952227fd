package com.valtazo.util;

/** Feedback has news: type 0 a reply came by push; type 2 carries the feedback item sent. */
public class FeedBackEvent {
    public final int type;
    public Object item;

    public FeedBackEvent(int type) {
        this.type = type;
    }
}
