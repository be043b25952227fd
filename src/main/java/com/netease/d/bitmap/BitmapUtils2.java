package com.netease.d.bitmap;

import android.graphics.Bitmap;

/** Bitmap helpers of the share screens. */
public final class BitmapUtils2 {
    private BitmapUtils2() {
    }

    /** The picture scaled down so that its longer side is at most maxSide pixels (a smaller one is kept). */
    public static Bitmap createThumbnail(Bitmap source, int maxSide) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= maxSide) {
            return source;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }
}
