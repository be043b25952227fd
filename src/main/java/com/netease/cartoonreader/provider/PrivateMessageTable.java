/*
 * Names the privatemessage table under the sub authority and its twelve columns, which cover a
 * message, its sender and its recipient.
 */
package com.netease.cartoonreader.provider;

import android.net.Uri;

public final class PrivateMessageTable {
    /**
     * SubComicDBHelper makes message_id unique with replace-on-conflict, so storing the same
     * message id again overwrites the stored row.
     */
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String MESSAGE_SEND_TIME = "message_send_time";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_GROUP_ID = "message_group_id";
    public static final String MESSAGE_UPDATE = "message_update";
    /**
     * Sender fields come as uid, name and ava, mirrored by the three recipient fields below.
     */
    public static final String MESSAGE_FROM_UID = "message_from_uid";
    public static final String MESSAGE_FROM_NAME = "message_from_name";
    public static final String MESSAGE_FROM_AVA = "message_from_ava";
    public static final String MESSAGE_TO_UID = "message_to_uid";
    public static final String MESSAGE_TO_NAME = "message_to_name";
    public static final String MESSAGE_TO_AVA = "message_to_ava";

    public static final String TABLE_NAME = "privatemessage";
    public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC_SUB + "/privatemessage");
}
