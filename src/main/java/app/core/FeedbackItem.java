/*
 * Holds a gid, the a and q strings and an int feedback value.
 */
package app.core;

public class FeedbackItem {
    public long gid;
    public String a;
    public String q;
    public int feedback;
}
