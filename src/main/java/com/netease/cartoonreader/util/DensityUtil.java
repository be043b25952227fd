package com.netease.cartoonreader.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import app.core.AppContext;
import app.core.CacheFiles;
import app.core.ImageLoader2;

/**
 * dp sizes in pixels, covers loaded at a cell's size, and text with a coloured run.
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

    /** The text with its characters from start, length of them, in the given colour. */
    public static SpannableString buildStyledText(int start, int length, String text, int colorResId) {
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(colorResId)),
                start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
