/*
 * Holds the two identifiers and two integer type codes of one push message for tracking. Each
 * setter returns the same instance so calls can be chained, and toString prints all four fields
 * for logging.
 */
package com.netease.push.core.tracker;

public class MessageEvent {

    private String msgId;
    private String unityPushId;

    /**
     * These primitive fields stay 0 until their setters are called, so an unset type shows as 0 in
     * toString.
     */
    private int serverType;
    private int statisType;

    public String getMsgId() {
        return msgId;
    }

    public MessageEvent setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public String getUnityPushId() {
        return unityPushId;
    }

    public MessageEvent setUnityPushId(String unityPushId) {
        this.unityPushId = unityPushId;
        return this;
    }

    public int getServerType() {
        return serverType;
    }

    public MessageEvent setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    public int getStatisType() {
        return statisType;
    }

    public MessageEvent setStatisType(int statisType) {
        this.statisType = statisType;
        return this;
    }

    @Override
    public String toString() {
        return String.format("MessageEvent: msgId=(%s), unityPushId=(%s), serverType=(%d), statisType=(%d)",
                msgId, unityPushId, serverType, statisType);
    }

}
