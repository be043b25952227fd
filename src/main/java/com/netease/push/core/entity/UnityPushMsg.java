/*
 * A push message that can travel between processes as a Parcelable and is also Serializable. It is
 * normally made through its Builder and holds ids, topic, title, content, passthrough text, extra
 * text, per-platform digests and an extra map. extMap is never null: it starts empty, and both the
 * constructor and the setter ignore a null map. compareFilterKey decides whether two messages
 * count as the same for cache filtering, choosing between id-only and id-or-title matching from
 * the global PushConfig filter mode on every call.
 */
package com.netease.push.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.push.core.PushConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送信息详情
 */
public class UnityPushMsg implements Parcelable, Serializable {

    public static final String UNITY_PUSH_ID = "unityPushId";
    public static final String TOPIC = "topic";

    //推送服务类型
    private int serverType;
    //服务端的消息id
    private String msgId;
    //推送id
    private String unityPushId;
    //主题
    private String topic;
    //透传内容
    private String passThroughMsg;
    //标题
    private String title;
    //内容
    private String content;
    //拓展字段
    private String extStr;
    //小米推送专属
    private String digestXiaomi;//摘要
    //友盟推送专属
    private String digestUMeng;//摘要
    //扩展字段
    private Map<String, String> extMap = new HashMap<>();


    /**
     * The Builder constructor is private. The message is made by passing the filled builder to the
     * public constructor.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies scalar fields by value. A non-null builder map is assigned by reference, so the
     * builder and the message then share one map.
     */
    public UnityPushMsg(Builder builder) {
        serverType = builder.serverType;
        msgId = builder.msgId;
        unityPushId = builder.unityPushId;
        topic = builder.topic;
        passThroughMsg = builder.passThroughMsg;
        title = builder.title;
        content = builder.content;
        extStr = builder.extStr;
        digestXiaomi = builder.digestXiaomi;
        digestUMeng = builder.digestUMeng;
        if (builder.extMap != null) {
            extMap = builder.extMap;
        }
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * Returns 0 whenever passThroughMsg is non-null, even if it is an empty string, and 1 only
     * when it is null.
     */
    public int getPassWayReportType() {
        return passThroughMsg != null ? 0 : 1;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getPassThroughMsg() {
        return passThroughMsg;
    }

    public void setPassThroughMsg(String passThroughMsg) {
        this.passThroughMsg = passThroughMsg;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUnityPushId() {
        return unityPushId;
    }

    public void setUnityPushId(String unityPushId) {
        this.unityPushId = unityPushId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    public String getDigestXiaomi() {
        return digestXiaomi;
    }

    public void setDigestXiaomi(String digestXiaomi) {
        this.digestXiaomi = digestXiaomi;
    }

    public String getDigestUMeng() {
        return digestUMeng;
    }

    public void setDigestUMeng(String digestUMeng) {
        this.digestUMeng = digestUMeng;
    }

    public Map<String, String> getExtMap() {
        return extMap;
    }

    /**
     * A null argument is ignored and the current map is kept, so getExtMap never returns null. A
     * non-null map is stored by reference.
     */
    public void setExtMap(Map<String, String> extMap) {
        if (extMap != null) {
            this.extMap = extMap;
        }
    }

    /**
     * 用于过滤缓存消息
     */
    public boolean compareFilterKey(UnityPushMsg msg) {
        // Null never matches, and the same instance always does, before the filter mode is even
        // consulted.
        if (msg == null) return false;
        if (this == msg) return true;
        // The mode is read afresh on each call, so changing it at runtime changes every later
        // comparison.
        if (PushConfig.getFilterMode() == PushConfig.FilterMode.FILTER_BY_ID) {
            return compareFilterKeyId(msg);
        } else {
            // For example, two messages with different ids but both titled "Sale" match here, but
            // not under FILTER_BY_ID.
            return compareFilterKeyId(msg) || compareTitle(msg);
        }
    }

    /**
     * Examples: this msgId "a" and the other's msgId "a" match. This msgId empty, unityPushId "p",
     * and the other's unityPushId "p" also match. If this message has both ids empty, it never
     * matches, whatever the other holds.
     */
    private boolean compareFilterKeyId(UnityPushMsg msg) {
        if (msg == null) return false;
        if (this == msg) return true;
        // A match on either id is enough. An id counts only when it is set, so two ids that are
        // both empty never make a match.
        return (!TextUtils.isEmpty(msgId) && compareMsgId(msg)) || (!TextUtils.isEmpty(unityPushId) && compareUnityPushId(msg));
    }

    /**
     * When this id is set, it is compared with equals. When only the other id is set, the result
     * is false. When both are empty or null, the result is true.
     */
    private boolean compareMsgId(UnityPushMsg msg) {
        if (!TextUtils.isEmpty(this.msgId)) {
            return this.msgId.equals(msg.msgId);
        } else if (!TextUtils.isEmpty(msg.msgId)) {
            return msg.msgId.equals(msgId);
        }
        return true;
    }

    /**
     * Follows the same rule as compareMsgId, applied to unityPushId: both empty gives true, and
     * only one set gives false.
     */
    private boolean compareUnityPushId(UnityPushMsg msg) {
        if (!TextUtils.isEmpty(this.unityPushId)) {
            return unityPushId.equals(msg.unityPushId);
        } else if (!TextUtils.isEmpty(msg.unityPushId)) {
            return msg.unityPushId.equals(unityPushId);
        }
        return true;
    }

    /**
     * Unlike the id helpers, two empty titles return false, so messages without a title never
     * match on title.
     */
    private boolean compareTitle(UnityPushMsg msg) {
        if (!TextUtils.isEmpty(this.title)) {
            return title.equals(msg.title);
        } else if (!TextUtils.isEmpty(msg.title)) {
            return msg.title.equals(title);
        }
        return false;
    }

    @Override
    public String toString() {
        // The two digest fields are left out of this text. extMap is printed through its own
        // toString.
        return String.format("UnityPushMsg{serverType=%d, msgId=%s, unityPushId=%s, topic=%s, passThroughMsg=%s, title=%s, content=%s, extStr=%s, extMap=%s}", serverType, msgId, unityPushId, topic, passThroughMsg, title, content, extStr, extMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the extMap size first and then each key and value in turn. This relies on extMap
     * never being null, and the order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serverType);
        dest.writeString(this.msgId);
        dest.writeString(this.unityPushId);
        dest.writeString(this.topic);
        dest.writeString(this.passThroughMsg);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.extStr);
        dest.writeString(this.digestXiaomi);
        dest.writeString(this.digestUMeng);
        dest.writeInt(this.extMap.size());
        for (Map.Entry<String, String> entry : this.extMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected UnityPushMsg(Parcel in) {
        this.serverType = in.readInt();
        this.msgId = in.readString();
        this.unityPushId = in.readString();
        this.topic = in.readString();
        this.passThroughMsg = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.extStr = in.readString();
        this.digestXiaomi = in.readString();
        this.digestUMeng = in.readString();
        // The size read here sets both the loop count and the initial capacity. The rebuilt map is
        // always a HashMap, whatever Map type was set before parceling.
        int extMapSize = in.readInt();
        this.extMap = new HashMap<>(extMapSize);
        for (int i = 0; i < extMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extMap.put(key, value);
        }
    }

    public static final Creator<UnityPushMsg> CREATOR = new Creator<UnityPushMsg>() {
        @Override
        public UnityPushMsg createFromParcel(Parcel source) {
            return new UnityPushMsg(source);
        }

        @Override
        public UnityPushMsg[] newArray(int size) {
            return new UnityPushMsg[size];
        }
    };

    /**
     * The builder's map starts as null, so unless setExtMap is called, the constructor keeps the
     * message's default empty HashMap.
     */
    public static class Builder {

        private int serverType;
        private String msgId;
        private String unityPushId;
        private String topic;
        private String passThroughMsg;
        private String title;
        private String content;
        private String extStr;
        private String digestXiaomi;//摘要
        private String digestUMeng;//摘要
        private Map<String, String> extMap;

        private Builder() {
        }

        public Builder setServerType(int serverType) {
            this.serverType = serverType;
            return this;
        }

        public Builder setMsgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder setUnityPushId(String unityPushId) {
            this.unityPushId = unityPushId;
            return this;
        }

        public Builder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder setPassThroughMsg(String passThroughMsg) {
            this.passThroughMsg = passThroughMsg;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setExtStr(String extStr) {
            this.extStr = extStr;
            return this;
        }

        public Builder setDigestXiaomi(String digestXiaomi) {
            this.digestXiaomi = digestXiaomi;
            return this;
        }

        public Builder setDigestUMeng(String digestUMeng) {
            this.digestUMeng = digestUMeng;
            return this;
        }

        public Builder setExtMap(Map<String, String> extMap) {
            this.extMap = extMap;
            return this;
        }
    }
}
