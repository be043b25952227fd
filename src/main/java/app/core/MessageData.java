/*
 * Plain public fields with no logic, describing a peer and a message's time and text; only avatar
 * is marked as possibly null.
 */
package app.core;

import androidx.annotation.Nullable;

/**
 * 消息列表item
 */

public class MessageData {
    public long peerUid;
    @Nullable
    public String avatar;
    public String nickname;
    public long time;
    public String content;
    public int count;
    public int type;
    public int vip;
    public int notReply;
    //0 正常 1异常
    public int delEnable;

    public boolean hasRead;// 标识消息是否已读
}
