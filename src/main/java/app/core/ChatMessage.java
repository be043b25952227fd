package app.core;

import android.database.Cursor;

/**
 * One message of a private chat (the feedback conversation) as RecordDao stores it: a row's columns in
 * RecordDao's FIELD_* order.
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
}
