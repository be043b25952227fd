package app.core;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Entry to the image library (Glide): one request manager that lives as long as the application,
 * so requests don't depend on the screen's fragment manager.
 */
public final class ImageLoader {

    private static ImageRequestManager requestManager;

    private ImageLoader() {
    }

    public static synchronized ImageRequestManager with(Context context) {
        if (requestManager == null) {
            requestManager = new ImageRequestManager(context.getApplicationContext());
        }
        return requestManager;
    }

    public static ImageRequestManager from(Context context) {
        return with(context);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /** Same as {@link ImageLoader2#loadCircleImage}. */
    public static void loadCircleImage(ImageView view, String url, int placeholderResId) {
        ImageLoader2.loadCircleImage(view, url, placeholderResId);
    }

    /** Same as {@link ImageLoader2#loadImage}. */
    public static void loadImage(ImageView view, String url, int placeholderResId) {
        ImageLoader2.loadImage(view, url, placeholderResId);
    }

    /** Same as {@link ImageLoader2#clearMemory}. */
    public static void clearMemory(Context context) {
        ImageLoader2.clearMemory(context);
    }

    /** Same as {@link ImageLoader2#clearDiskCacheIfNeeded}. */
    public static void clearDiskCacheIfNeeded(Context context) {
        ImageLoader2.clearDiskCacheIfNeeded(context);
    }

    /** Same as {@link ImageLoader2#loadImageSized}. */
    public static void loadImageSized(ImageView view, String url, int placeholderResId, int outWidth, int outHeight) {
        ImageLoader2.loadImageSized(view, url, placeholderResId, outWidth, outHeight);
    }

    /** Same as {@link ImageLoader2#loadScaledImage}. */
    public static void loadScaledImage(ImageView view, String url, int outWidth, int outHeight, int placeholderResId) {
        ImageLoader2.loadScaledImage(view, url, outWidth, outHeight, placeholderResId);
    }
}
