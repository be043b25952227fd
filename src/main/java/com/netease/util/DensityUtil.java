package com.netease.util;

import android.content.Context;

import app.core.CacheFiles;

/** Sizes in dp as pixels on this screen; CacheFiles does the conversion. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }
}
