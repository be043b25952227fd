/*
 * A user's unread counts, split into replies and messages.
 */
package com.netease.cartoonreader.transaction.data;

/**
 *  Title: 用户未读
 *
 */

public class UnreadCountInfo {
    public int reply;
    public int msg;
}
