/* Stand-in for the NetEase ad SDK's picture decoder, which cannot be had here. */
package com.netease.ad.pic.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes an ad picture with the platform's decoder, as one still frame (a GIF shows its first frame). */
public class JPGifDecoder {
    private static final JPGifDecoder INSTANCE = new JPGifDecoder();

    public static JPGifDecoder getInstance() {
        return INSTANCE;
    }

    public GifFrame synDecode(byte[] bytes, boolean allFrames) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        GifFrame frame = new GifFrame();
        frame.image = bitmap;
        return frame;
    }

    private int readCount;

    /** How many frames of a picture to read; a still picture has one whatever the count. */
    public void setReadedCount(int count) {
        readCount = count;
    }

    /** Reads the frames after the given one; a still picture has none. */
    public void continueReadFrame(GifFrame frame) {
    }
}
