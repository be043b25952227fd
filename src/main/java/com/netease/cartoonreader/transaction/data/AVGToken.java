/*
 * Holds an SDK token and uid as plain public strings.
 */
package com.netease.cartoonreader.transaction.data;

public class AVGToken {
    public String sdkToken;
    public String sdkUid;
}
