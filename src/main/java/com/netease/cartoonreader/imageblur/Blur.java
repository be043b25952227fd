/*
 * Declares two native blur routines, one working on a Bitmap and one on a raw pixel array, backed
 * by a native library that the static initializer loads on first use.
 */
package com.netease.cartoonreader.imageblur;

import app.core.StringDecoder;

import android.graphics.Bitmap;

public class Blur {
	static {
        System.loadLibrary(StringDecoder.decode(new byte[]{}));
    }

	public static native void blurBitMap(Bitmap bitmap, int radius);
	
	public static native void blurIntArray(int[] pixels, int w, int h, int r);
}
