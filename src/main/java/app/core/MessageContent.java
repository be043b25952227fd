package app.core;

/** A feedback chat message as the server answers it (read with gson): text, sender, receiver and time. */
public class MessageContent {
    public String content;
    public long fromUid;
    public String fromNickname;
    public String fromAvatar;
    public long toUid;
    public long time;
}
