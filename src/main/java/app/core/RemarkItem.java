package app.core;

/** A reader's note on a page: its text, where on the page it stands and when it was made. */
public class RemarkItem {
    public String remark;
    public int orientation;
    public long time;
    public float x;
    public float y;
    public float width;
    public float height;
}
