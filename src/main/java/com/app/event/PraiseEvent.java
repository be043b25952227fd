package com.app.event;

/**
 * A praise that a topic list row sent: where it was tapped (x, y on the window), for the list's
 * screen to play its +1 there. type 2 is a topic of the recommended list.
 */
public class PraiseEvent {
    public final int type;
    public final long topicId;
    public final int x;
    public final int y;

    public PraiseEvent(int type, long topicId, int x, int y) {
        this.type = type;
        this.topicId = topicId;
        this.x = x;
        this.y = y;
    }
}
