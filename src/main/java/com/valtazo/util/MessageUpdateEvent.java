package com.valtazo.util;

import com.netease.cartoonreader.transaction.data.MsgListItemInfo;

public class MessageUpdateEvent {
    public final MsgListItemInfo message;

    public MessageUpdateEvent(MsgListItemInfo message) {
        this.message = message;
    }
}
