package com.valtazo.util;

/**
 * A recommendation tapped on a topic of a list: the list's type (type), the topic (tid, also
 * topicId) and where on the window the tap was (x, y, also offsetX, offsetY).
 */
public class TopicHomeOperation {
    public final int type;
    public final long tid;
    public final long topicId;
    public final int x;
    public final int y;
    public final int offsetX;
    public final int offsetY;

    public TopicHomeOperation(int type, long tid, int x, int y) {
        this.type = type;
        this.tid = tid;
        this.topicId = tid;
        this.x = x;
        this.y = y;
        this.offsetX = x;
        this.offsetY = y;
    }
}
