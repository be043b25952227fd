package com.netease.d.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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

    /** Decodes a picture sampled down by powers of two while it stays at least width by height (-1: any). */
    public static Bitmap decodeFileSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes a resource picture sampled down as decodeFileSampled does. */
    public static Bitmap decodeResource(Resources resources, int id, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /** Decodes a picture whose pixels take at most maxBytes (0: no limit), sampled down by powers of two. */
    public static Bitmap decodeFileLimited(String path, int maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (maxBytes > 0 && (long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > maxBytes) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while ((width <= 0 || options.outWidth / (sample * 2) >= width)
                && (height <= 0 || options.outHeight / (sample * 2) >= height)
                && (width > 0 || height > 0)) {
            sample *= 2;
        }
        return sample;
    }

    /** Writes the picture as a JPEG file, making its folder; recycle frees the picture once written. */
    public static boolean saveJpeg(Bitmap bitmap, String path, int quality, boolean recycle) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
