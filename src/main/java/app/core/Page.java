package app.core;

/**
 * A note placed on a comic image: its text and its frame, in fractions of the image's size, the
 * orientation of the image it was placed on, and when it was placed.
 */
public class Page {
    public String remark;
    public float x;
    public float y;
    public float width;
    public float height;
    public int orientation;
    public long time;
}
