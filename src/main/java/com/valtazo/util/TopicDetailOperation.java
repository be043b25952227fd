package com.valtazo.util;

/**
 * What was done to a topic on its detail screen, for the topic lists to follow: 1 recommended,
 * 2 commented on, 3 deleted. The lists read the kind as type or action and the topic as tid or topicId.
 */
public class TopicDetailOperation {
    public final int type;
    public final int action;
    public final long tid;
    public final long topicId;

    public TopicDetailOperation(int type, long tid) {
        this.type = type;
        this.action = type;
        this.tid = tid;
        this.topicId = tid;
    }
}
