/*
 * Mutable holder for an image's url, width and height.
 */
package app.core;

public class ImageInfo {
    public String url;
    public int width;
    public int height;
}
