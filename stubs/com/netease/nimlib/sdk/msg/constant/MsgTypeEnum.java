/* Stand-in for the maker's IM SDK (com.netease.nimlib): the kinds of chat-room message the live screen tells apart. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    custom
}
