package com.valtazo.util;

/** A push message for the running app: its id and text. */
public class PushMessageEvent {
    public final String id;
    public final String content;

    public PushMessageEvent(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
