package com.netease.liveplay.core.data;

/** A line of the live quiz's chat: who said it and what. */
public class ChatMessage {
    public final String nickname;
    public final String content;

    public ChatMessage(String nickname, String content) {
        this.nickname = nickname;
        this.content = content;
    }
}
