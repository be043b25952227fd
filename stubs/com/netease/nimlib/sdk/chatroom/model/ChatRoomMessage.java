/* Stand-in for the maker's IM SDK (com.netease.nimlib): one message of a chat room. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

/** A text or custom message of a room; a custom one carries its fields in the remote extension. */
public class ChatRoomMessage {
    private final MsgTypeEnum msgType;
    private final String content;
    private final Map<String, Object> remoteExtension;
    private final ChatRoomMessageExtension chatRoomMessageExtension;

    public ChatRoomMessage(MsgTypeEnum msgType, String content, Map<String, Object> remoteExtension,
            ChatRoomMessageExtension chatRoomMessageExtension) {
        this.msgType = msgType;
        this.content = content;
        this.remoteExtension = remoteExtension;
        this.chatRoomMessageExtension = chatRoomMessageExtension;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }
}
