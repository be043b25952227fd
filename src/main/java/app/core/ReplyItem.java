package app.core;

/** A reply to the user, as the reply lists show it: its kind and the topic, comment or reply it answers. */
public class ReplyItem {
    public int type;
    public long jid;
    public long toTid;
    public long toJid;
    public long toCid;
    public String avatar;
    public String nickname;
    /** The reply, and what it answers. */
    public String content;
    public String toContent;
    public long time;
}
