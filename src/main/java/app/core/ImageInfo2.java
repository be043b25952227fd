/*
 * Copies an ImageInfo5's id, source, URL, width and height; the chapter and urlOrNull arguments
 * are not read.
 */
package app.core;

public class ImageInfo2 {

    public final String imageId;

    public final String imageSrc;

    public final String imageUrl;

    @NonNull
    public final float[] imageSize;

    public ImageInfo2(DownloadRecord chapter, ImageInfo5 item, String urlOrNull) {
        imageId = item.id;
        imageSrc = item.src;
        imageUrl = item.url;
        imageSize = new float[]{ item.w, item.h };
    }
}
