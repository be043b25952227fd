package app.core;

/** A page of the message list as the server answers it: the conversations and the next page's cursor. */
public class ResponseData {
    public String next;
    public MessageData[] msgs;
}
