package app.core;

/** The text of an image message in the feedback chat: its picture as JSON, {"img": {...}}. */
public class ImageMessageBody {
    public CommentImage img;

    public ImageMessageBody(CommentImage img) {
        this.img = img;
    }
}
