package com.netease.jsbridge;

/** Handles a message the page sends to a named native handler; the answer goes back through the callback. */
public interface MessageHandler {
    void handle(String data, ResponseCallback callback);
}
