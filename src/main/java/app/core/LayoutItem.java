package app.core;

/**
 * Where one page sits in the landscape list: its size, the scale of its image, how far the image
 * is moved down to stand centred, and how far the page sits below the first piece of its image
 * (chapterId holds the page's group, the image it is cut from).
 * position holds the image's scale and downward move, as the page's view draws it.
 */
public class LayoutItem {
    public final String chapterId;
    public int width;
    public int height;
    public final float scale;
    public int centerOffset;
    public int stackOffset;
    public final float[] position;

    public LayoutItem(String chapterId, int width, int height, float scale) {
        this.chapterId = chapterId;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.position = new float[]{scale, 0f};
    }

    /** The page takes the given height, its image moved down by centerOffset. */
    public void fillHeight(int pageHeight) {
        height = pageHeight;
        position[1] = centerOffset;
    }
}
