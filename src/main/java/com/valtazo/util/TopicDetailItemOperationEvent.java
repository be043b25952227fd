package com.valtazo.util;

/**
 * A tap on one reply of a topic's detail list: type (also read as operation) 1 is a recommendation
 * that went through, at x, y on the window; 2 answers the reply and 3 answers one of its comments,
 * whose line is item (the tap's height on the window). commentId (also topicId) is the reply's id,
 * extra the answered comment's id, userId and nickname whom it answers.
 */
public class TopicDetailItemOperationEvent {
    public final int type;
    public final int operation;
    public final String commentId;
    public final String topicId;
    public int x;
    public int y;
    public int item;
    public int state;
    public String nickname;
    public String extra;
    public String userId;
    public final int source;

    public TopicDetailItemOperationEvent(int type, String commentId, int x, int y, int source) {
        this.type = type;
        this.operation = type;
        this.commentId = commentId;
        this.topicId = commentId;
        this.x = x;
        this.y = y;
        this.state = 1;
        this.source = source;
    }

    public TopicDetailItemOperationEvent(int type, int item, String commentId, String nickname, long cid, String userId, int source) {
        this.type = type;
        this.operation = type;
        this.item = item;
        this.commentId = commentId;
        this.topicId = commentId;
        this.nickname = nickname;
        this.extra = String.valueOf(cid);
        this.userId = userId;
        this.source = source;
    }
}
