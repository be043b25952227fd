package app.core;

/** One conversation in the message list: who, what kind, the last message and what is unread. */
public class MessageData {
    public long peerUid;
    public String nickname;
    public String avatar;
    public int type;
    public int vip;
    public long time;
    public String content;
    public int count;
    public boolean hasRead;
    public int delEnable;
    public int notReply;
}
