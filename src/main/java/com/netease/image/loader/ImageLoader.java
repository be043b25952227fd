package com.netease.image.loader;

import android.widget.ImageView;

import app.core.ImageLoader2;

/**
 * The image loader under the name the views call; it loads through {@link ImageLoader2}.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Shows the image at the url, with the placeholder (0 for none) until it arrives. */
    public static void displayImage(ImageView view, String url, int placeholderResId) {
        ImageLoader2.loadImage(view, url, placeholderResId);
    }
}
