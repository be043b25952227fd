package app.core;

/**
 * An image attached to a comment or feedback message: its size and where it is; sent as JSON.
 */
public class CommentImage {
    public int width;
    public int height;
    public String url;

    public CommentImage(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }
}
