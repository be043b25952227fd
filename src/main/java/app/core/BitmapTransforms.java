/*
 * Produces rotated, uniformly scaled, or resized-and-cropped copies of a bitmap using Matrix and
 * Bitmap.createBitmap. Each method returns a null input unchanged. Each falls back to the source
 * bitmap when createBitmap runs out of memory. When recycle is true, the source is recycled only
 * if a different bitmap came back, so the caller is never handed a recycled result. resizeAndCrop
 * reuses scale for the one-dimension cases, passing recycle false, and does the recycle itself
 * once at the end.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapTransforms {

    @Nullable
    public static Bitmap rotate(@Nullable Bitmap srcBitmap, int degree, boolean recycle) {
        if (srcBitmap == null) return srcBitmap;
        Bitmap bitmap = srcBitmap;
        Matrix m = new Matrix();
        // Rotation is about the origin, and createBitmap shifts the result so the output takes the
        // size of the rotated bounds; for example, 90 degrees turns a 200x100 source into 100x200.
        m.postRotate(degree);
        try {
            bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, false);
        } catch (OutOfMemoryError e) {
            bitmap = srcBitmap;
        }
        // createBitmap may hand back the source itself, and the OutOfMemoryError path does too, so
        // the identity check keeps the returned bitmap from being recycled.
        if (recycle && bitmap != srcBitmap) srcBitmap.recycle();
        return bitmap;

    }

    @Nullable
    public static Bitmap scale(@Nullable Bitmap srcBitmap, float scaleRatio, boolean recycle) {
        if (srcBitmap == null) return srcBitmap;
        Bitmap bitmap = srcBitmap;
        Matrix m = new Matrix();
        // The same ratio is used on both axes, so the aspect ratio is kept; for example, 0.5 turns
        // 400x300 into 200x150.
        m.postScale(scaleRatio, scaleRatio);
        try {
            bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, false);
        } catch (OutOfMemoryError e) {
            bitmap = srcBitmap;
        }
        if (recycle && bitmap != srcBitmap) srcBitmap.recycle();
        return bitmap;
    }

    @Nullable
    public static Bitmap resizeAndCrop(@Nullable Bitmap srcBitmap, final int targetWidth, final int targetHeight, boolean recycle) {
        if (srcBitmap == null) return srcBitmap;
        Bitmap bitmap = srcBitmap;
        // If both sizes are positive, the source is cropped to the target aspect and scaled. If
        // only one is positive, the source is scaled proportionally to it. If neither is, the
        // source is returned as is.
        if (targetWidth > 0) {
            if (targetHeight > 0) {

                int srcWidth = srcBitmap.getWidth();
                int srcHeight = srcBitmap.getHeight();
                if (targetWidth != srcWidth || targetHeight != srcHeight) {
                    final Matrix matrix = new Matrix();
                    float fx = (float) srcWidth / targetWidth;
                    float fy = (float) srcHeight / targetHeight;
                    // Keeps the smaller source-to-target ratio so the crop box fits inside the
                    // source. For example, 1000x800 to 200x200 gives fx=5 and fy=4, so fx becomes
                    // 4, the box is 800x800 and the scale is 0.25.
                    if (!(fx < fy)) {
                        fx = fy;
                    }

                    final int width = (int) (fx * targetWidth);
                    final int height = (int) (fx * targetHeight);
                    // The clamps keep the crop box within the source bounds.
                    final int cutWidth = width > srcWidth ? srcWidth : width;
                    final int cutHeight = height > srcHeight ? srcHeight : height;
                    fx = 1 / fx;
                    matrix.setScale(fx, fx);
                    // The box is centred horizontally, but vertically its middle sits near one
                    // third of the source height, clamped at 0. For 600x1200 to 300x300, the box
                    // is 600x600 and topGap = 400 - 300 = 100. For the 1000x800 example, 266 - 400
                    // is negative, so topGap is 0.
                    final int topGap = (srcHeight / (2 + 1)) - cutHeight / 2;
                    try {
                        // Filtering is on because the crop is usually scaled down to the target
                        // size.
                        bitmap = Bitmap.createBitmap(srcBitmap, (srcWidth - cutWidth) >> 1, topGap < 0 ? 0 : topGap, cutWidth, cutHeight, matrix, true);
                    } catch (OutOfMemoryError e) {
                        bitmap = srcBitmap;
                    }
                }
            } else {
                final int srcWidth = srcBitmap.getWidth();
                if (srcWidth != targetWidth) {
                    // With only a width, the ratio targetWidth/srcWidth is applied to both axes;
                    // for example, 800 wide to 400 gives 0.5, and the height halves too.
                    float fx = targetWidth * 1.0f / srcWidth;
                    bitmap = scale(srcBitmap, fx, false);
                }

            }
        } else {
            if (targetHeight > 0) {
                final int srcHeight = srcBitmap.getHeight();
                if (srcHeight != targetHeight) {
                    float fy = targetHeight * 1.0f / srcHeight;
                    bitmap = scale(srcBitmap, fy, false);
                }
            }

        }
        // This also covers the scale results, since scale was called with recycle false.
        if (recycle && bitmap != srcBitmap) srcBitmap.recycle();

        return bitmap;
    }
}
