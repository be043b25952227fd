package com.netease.cartoonreader.util;

import android.content.Context;
import android.widget.ImageView;

import app.core.CacheFiles;
import app.core.ImageLoader2;

/**
 * dp sizes in pixels, and covers loaded at a cell's size.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    /** Loads a cover scaled to the cell, with the placeholder until it arrives. */
    public static void loadCover(ImageView view, String url, int width, int height, int placeholderResId) {
        ImageLoader2.loadImageSized(view, url, placeholderResId, width, height);
    }
}
