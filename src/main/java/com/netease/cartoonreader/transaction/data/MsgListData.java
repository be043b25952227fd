package com.netease.cartoonreader.transaction.data;

public class MsgListData {
    public String next;
    /**
     * May be null when absent, since nothing here initializes it.
     */
    public MsgListItemInfo msgs[];
}
