/*
 * Holds one private message between a local and a remote user, built in one of three ways: from a
 * server PrivateMessageInfo, from a database Cursor row, or for a message the local user has just
 * sent. Only the sent-message constructor sets pending, and read starts false in every
 * constructor. Both flags change only through their setters, and neither is read from the Cursor
 * or from the info object.
 */
package com.netease.cartoonreader.transaction.local;

import android.database.Cursor;

import com.netease.cartoonreader.transaction.data.PrivateMessageInfo;

public class PrivateMessage {
    private long id;
    private String content;
    private long time;
    private int type;
    private long localUid;
    private long remoteUid;
    private long fromUid;
    private String fromNickname;
    private String fromAvatar;
    private long toUid;
    private String toNickname;
    private String toAvatar;

    private boolean pending;
    private boolean read;

    /**
     * Copies every message field from info, while the two uid arguments record which conversation
     * the message belongs to.
     */
    public PrivateMessage(long localUid, long remoteUid, PrivateMessageInfo info) {
        this.id = info.id;
        this.content = info.content;
        this.time = info.time;
        this.type =info.type;
        this.localUid = localUid;
        this.remoteUid = remoteUid;
        this.fromUid = info.fromUid;
        this.fromNickname = info.fromNickname;
        this.fromAvatar = info.fromAvatar;
        this.toUid = info.toUid;
        this.toNickname = info.toNickname;
        this.toAvatar = info.toAvatar;
    }
    /**
     * Reads columns by position 0 to 11, so the query's projection must list id, content, time,
     * type, localUid, remoteUid, fromUid, fromNickname, fromAvatar, toUid, toNickname and toAvatar
     * in exactly this order.
     */
    public PrivateMessage(Cursor c) {
        this.id = c.getLong(0);
        this.content = c.getString(1);
        this.time = c.getLong(2);
        this.type = c.getInt(3);
        this.localUid = c.getLong(4);
        this.remoteUid = c.getLong(5);
        this.fromUid = c.getLong(6);
        this.fromNickname = c.getString(7);
        this.fromAvatar = c.getString(8);
        this.toUid = c.getLong(9);
        this.toNickname = c.getString(10);
        this.toAvatar = c.getString(11);

    }

    /**
     * Another constructor for local sent messages.
     */
    public PrivateMessage(long localUid, long remoteUid, String fromAvatar, String content, long time) {
        // Id stays 0 until setId supplies one, and remoteUid, type and the three to-fields keep
        // their default values.
        this.localUid = localUid;
        this.fromUid = remoteUid;
        this.fromAvatar = fromAvatar;
        this.content = content;
        this.time = time;

        // Pending starts true only in this constructor, and setPending(false) clears it.
        this.pending = true;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public long getLocalUid() {
        return localUid;
    }

    public long getRemoteUid() {
        return remoteUid;
    }

    public long getFromUid() {
        return fromUid;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public long getToUid() {
        return toUid;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
