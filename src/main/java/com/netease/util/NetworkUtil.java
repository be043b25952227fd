package com.netease.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Device facts the image loader sizes its memory cache by. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
