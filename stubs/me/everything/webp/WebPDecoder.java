/* Stand-in for the webp-android native decoder (libwebp through JNI), which cannot be had here. */
package me.everything.webp;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * The native WebP decoder that BitmapUtils2 falls back on when the platform's decoder gave nothing. The
 * platform decodes WebP itself, and without the native library there is nothing more to decode: null.
 */
public class WebPDecoder {
    private static final WebPDecoder INSTANCE = new WebPDecoder();

    public static WebPDecoder 뒯() {
        return INSTANCE;
    }

    public Bitmap 뒯(InputStream in) {
        return null;
    }
}
