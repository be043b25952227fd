/*
 * Decodes the crop screen's source file in the background in two passes. The first reads only the
 * bounds; the second decodes the pixels at a power-of-two sample size that brings both sides to at
 * most MAX_SIDE.
 */
package com.netease.cartoonreader.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Decodes the crop screen's source image, halved until neither side exceeds MAX_SIDE.
 */
class CroppedImageLoader extends AsyncTaskLoader<Bitmap> {

    static final int MAX_SIDE = 2048;

    private final NeteaseImageCropActivity activity;

    CroppedImageLoader(Context context, NeteaseImageCropActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public Bitmap loadInBackground() {
        String path = activity.sourcePath;
        // Without a source path the loader delivers null.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For a 5000×3000 image, 5000/2 = 2500 still exceeds 2048, so sample becomes 4, which
        // decodes at about 1250×750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        // This must be reset; otherwise the second decode would again read only bounds and give no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
