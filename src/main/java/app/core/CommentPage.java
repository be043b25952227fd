package app.core;

import java.util.LinkedList;

/** A page of a book's comments as the server answers it: the next page's link, the count, and the hot, plain and current comments. */
public class CommentPage {
    public String next;
    public int total;
    public LinkedList<Comment> hotList;
    public LinkedList<Comment> list;
    public LinkedList<Comment> currentList;
}
