package com.netease.jsbridge;

/** The native side of the page's NEJSBridge: handlers the page calls, and messages sent to the page. */
public interface JsBridge {
    void registerHandler(String handlerName, MessageHandler handler);

    void removeHandler(String handlerName);

    void sendMessage(String handlerName, String bodyMessage);

    void sendMessage(String handlerName, ResponseCallback callback);

    void sendMessage(String handlerName, String bodyMessage, ResponseCallback callback);
}
