package app.core;

import android.database.Cursor;

/**
 * One message of a private chat (the feedback conversation) as RecordDao stores it: a row's columns in
 * RecordDao's FIELD_* order. The chat id is the peer's id; the owner sent the message and the server id is
 * who it went to; the title holds the sender's avatar (or name), the subtitle the sender's nickname; type 1 is
 * an image message.
 */
public class ChatMessage {
    private long id;
    private String text;
    private long timestamp;
    private int type;
    private long chatId;
    private long ownerId;
    private long serverId;
    private String title;
    private String subtitle;
    private long sortKey;
    private String payload;
    private String extra;
    private int status;
    private int priority;
    private int flags;
    private int retryCount;
    private long updatedAt;
    private int syncState;

    /** A message of the chat with chatId from fromUid to toUid, with the sender's avatar or name. */
    public ChatMessage(long chatId, long fromUid, long toUid, String avatar, String text, long timestamp, int type) {
        this.chatId = chatId;
        this.ownerId = fromUid;
        this.serverId = toUid;
        this.title = avatar;
        this.text = text;
        this.timestamp = timestamp;
        this.type = type;
    }

    /** A text message; the user's own (not from the chat's peer) waits to be sent until its row shows it. */
    public ChatMessage(long chatId, long fromUid, long toUid, String avatar, String text, long timestamp) {
        this(chatId, fromUid, toUid, avatar, text, timestamp, 0);
        this.pending = fromUid != chatId;
    }

    /** A message the server sent or acknowledged, sorted at offset, read since sinceTime, in the given state. */
    public ChatMessage(long chatId, long offset, long sinceTime, MessageContent content, int status) {
        this(chatId, offset, content);
        this.updatedAt = sinceTime;
        this.status = status;
    }

    public ChatMessage(long chatId, long offset, MessageContent content) {
        this(chatId, content.fromUid, content.toUid, content.fromAvatar, content.content, content.time, 0);
        this.subtitle = content.fromNickname;
        this.sortKey = offset;
    }

    /** Reads the row the cursor stands on; columns the row lacks keep their defaults. */
    public ChatMessage(Cursor c) {
        int n = c.getColumnCount();
        id = n > RecordDao.FIELD_0 ? c.getLong(RecordDao.FIELD_0) : 0;
        text = n > RecordDao.FIELD_1 ? c.getString(RecordDao.FIELD_1) : null;
        timestamp = n > RecordDao.FIELD_2 ? c.getLong(RecordDao.FIELD_2) : 0;
        type = n > RecordDao.FIELD_3 ? c.getInt(RecordDao.FIELD_3) : 0;
        chatId = n > RecordDao.FIELD_4 ? c.getLong(RecordDao.FIELD_4) : 0;
        ownerId = n > RecordDao.FIELD_5 ? c.getLong(RecordDao.FIELD_5) : 0;
        serverId = n > RecordDao.FIELD_6 ? c.getLong(RecordDao.FIELD_6) : 0;
        title = n > RecordDao.FIELD_7 ? c.getString(RecordDao.FIELD_7) : null;
        subtitle = n > RecordDao.FIELD_8 ? c.getString(RecordDao.FIELD_8) : null;
        sortKey = n > RecordDao.FIELD_9 ? c.getLong(RecordDao.FIELD_9) : 0;
        payload = n > RecordDao.FIELD_10 ? c.getString(RecordDao.FIELD_10) : null;
        extra = n > RecordDao.FIELD_11 ? c.getString(RecordDao.FIELD_11) : null;
        status = n > RecordDao.FIELD_12 ? c.getInt(RecordDao.FIELD_12) : 0;
        priority = n > RecordDao.FIELD_13 ? c.getInt(RecordDao.FIELD_13) : 0;
        flags = n > RecordDao.FIELD_14 ? c.getInt(RecordDao.FIELD_14) : 0;
        retryCount = n > RecordDao.FIELD_15 ? c.getInt(RecordDao.FIELD_15) : 0;
        updatedAt = n > RecordDao.FIELD_16 ? c.getLong(RecordDao.FIELD_16) : 0;
        syncState = n > RecordDao.FIELD_17 ? c.getInt(RecordDao.FIELD_17) : 0;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTime() {
        return timestamp;
    }

    public void setTime(long time) {
        this.timestamp = time;
    }

    public int getType() {
        return type;
    }

    public long getChatId() {
        return chatId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getServerId() {
        return serverId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getSortKey() {
        return sortKey;
    }

    public String getPayload() {
        return payload;
    }

    public String getExtra() {
        return extra;
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public int getFlags() {
        return flags;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getSyncState() {
        return syncState;
    }

    private boolean firstMessage;
    private FeedbackItem feedback;
    private boolean failed;
    private boolean pending;

    /** Sets the message's id, its key in the chat: -1 the welcome text, below -1 a question sent, 0 not yet stored by the server. */
    public void setKey(long key) {
        this.id = key;
    }

    /** Sets the sort key, the server's offset that the next history query starts from. */
    public void setSortTime(long sortTime) {
        this.sortKey = sortTime;
    }

    /** Marks the first message sent on the feedback screen, which goes out with the device's log. */
    public void setFirstMessage(boolean firstMessage) {
        this.firstMessage = firstMessage;
    }

    /**
     * Whether the message goes out as plain text (ScoreManager.sendGroupMessage); the first one of a feedback
     * session goes with the device's log (sendMessage).
     */
    public boolean isGroup() {
        return !firstMessage;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setContent(String content) {
        this.text = content;
    }

    /** The answer of the service that this message shows. */
    public void setFeedback(FeedbackItem feedback) {
        this.feedback = feedback;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
