package app.core;

/** A page of the replies to the user and the next page's cursor. */
public class ReplyPage {
    public String next;
    public ReplyItem[] replies;
}
