package app.core;

import java.util.LinkedList;

/**
 * One page of a comic's comments as the server sends it: the hot ones, the newest ones, the current
 * chapter's, the total count and the token of the next page.
 */
public class CommentPage {
    public LinkedList<Comment> hotList;
    public LinkedList<Comment> list;
    public LinkedList<Comment> currentList;
    public int total;
    public String next;
    /** A page of the comments under one reply of a topic. */
    public CommentItem[] comments;
}
