package com.valtazo.util;

/** What was done to one reply of a topic (1 recommended, 2 commented on), for the topic's screen to follow. */
public class TopicReplyDetailOperation {
    public final int operation;
    public final long jid;

    public TopicReplyDetailOperation(int operation, long jid) {
        this.operation = operation;
        this.jid = jid;
    }
}
