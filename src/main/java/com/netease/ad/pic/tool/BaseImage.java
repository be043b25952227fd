/*
 * Image helpers for ads: guess a format from a URL, scale and center-crop a bitmap to an exact
 * size, allocate bitmaps with out-of-memory caught, and decode image bytes downsampled toward the
 * screen size kept by AdManager. Errors are logged and give null, or the input bitmap when
 * cropping fails.
 */
package com.netease.ad.pic.tool;

import app.core.ByteStringDecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.ad.AdManager;
import com.netease.ad.tool.AppLog;

public class BaseImage {

	public static final int Image_Unknow = 0;
	public static final int Image_JPG = 1;
	public static final int Image_PNG = 2;
	public static final int Image_GIF = 3;

	public static int getImageType(String sSrc) {
		int type = Image_Unknow;
		if (sSrc == null || sSrc.length() < 3) {
			return type;
		}
		try {
			// Looks only past the last '/', so a query still matches: "/x/pic.png?v=1" gives PNG;
			// with no '/', substring(-1) throws and the type stays unknown. Matching is
			// case-sensitive, and .jpg wins if several appear.
			String sExt = sSrc.substring(sSrc.lastIndexOf("/"));
			if (sExt != null) {
				if (sExt.indexOf(".jpg") != -1) {
					type = Image_JPG;
				} else if (sExt.indexOf(".png") != -1) {
					type = Image_PNG;
				} else if (sExt.indexOf(".gif") != -1) {
					type = Image_GIF;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Offset that centers the smaller length inside the larger, truncated: 107 and 100 give 3.
	 */
	private static int getCenterPos(int x, int y) {
		float dx = Math.abs(x - y) / 2.0f ;
		return (int)dx;
	}

	public static Bitmap setBitmapAttr(Bitmap bitmap, final int w, final int h) {
		Bitmap retBitmap = null ;
		if (bitmap == null)
			return null;

		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();

		// Returns the same object, not a copy.
		if (bw == w && bh == h) {
			AppLog.w(ByteStringDecoder.decode(new byte[]{}) + bw + ByteStringDecoder.decode(new byte[]{}) + bh
					+ ByteStringDecoder.decode(new byte[]{}));
			return bitmap;
		}

		float sx = (float) w / (float) bw;
		float sy = (float) h / (float) bh;

		// The larger ratio makes the scaled image cover both target sides; for example 200x100
		// into 100x100 scales by 1 and crops from x=50, y=0.
		float scaleFactor = sx > sy ? sx : sy;
		int scaleW = (int) (bw * scaleFactor);
		int scaleH = (int) (bh * scaleFactor);

		// Float truncation can leave a side one pixel short, which would push the crop past the
		// edge.
		scaleW = scaleW > w ? scaleW : w;
		scaleH = scaleH > h ? scaleH : h;

		int x = 0, y = 0;
		try {
			Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, scaleW, scaleH, true);
			x = getCenterPos(scaleW, w);
			y = getCenterPos(scaleH, h);
			retBitmap = Bitmap.createBitmap(scaleBitmap, x, y, w, h);
			if(scaleBitmap != null && !scaleBitmap.isRecycled()){
				scaleBitmap.recycle();
			}
		} catch (Exception e) {
			// Falls back to the original, uncropped bitmap.
			retBitmap = bitmap;
			AppLog.e(ByteStringDecoder.decode(new byte[]{}) + e.getMessage(), e);
			AppLog.e(ByteStringDecoder.decode(new byte[]{}) + bw + ""
					+ bh + ByteStringDecoder.decode(new byte[]{}) + w + "" + h);
			AppLog.e(x + "" + y + ByteStringDecoder.decode(new byte[]{})
					+ scaleW + ByteStringDecoder.decode(new byte[]{}) + scaleH);

		} catch (OutOfMemoryError e) {
			// Out of memory gives null.
			AppLog.e(ByteStringDecoder.decode(new byte[]{}) + e);
		}

		return retBitmap;
	}

	public static Bitmap CreateBitmapGC(int[] colors, int width, int height,
										Bitmap.Config config) {
		Bitmap retBitmap = null;
		try {
			if (colors != null) {
				// colors must hold width*height pixels; without colors a blank bitmap is made.
				// Only OutOfMemoryError is caught.
				retBitmap = Bitmap.createBitmap(colors, width, height, config);
			} else {
				retBitmap = Bitmap.createBitmap(width, height, config);
			}
		} catch (OutOfMemoryError e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}) + e);
		}
		return retBitmap;
	}

	// ---采集实际大小, 按比例压缩再加载进内存---
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		if (options == null) {
			return -1;
		}
		int inSampleSize = 1;
		int realHeight = options.outHeight;
		int realWidth = options.outWidth;

		// Downsamples only when a side exceeds the request; wr holds the height ratio and hr the
		// width ratio, and the smaller is used so neither side drops below the request. For
		// example 3000x4000 for 720x1280 gives 4.17 and 3.13, so 3.
		if (realWidth > reqWidth || realHeight > reqHeight) {
			float wr = (float) realHeight / reqHeight;
			float hr = (float) realWidth / reqWidth;
			float ratio = wr > hr ? hr : wr;

			AppLog.i(ByteStringDecoder.decode(new byte[]{}) + wr
					+ ByteStringDecoder.decode(new byte[]{}) + hr
					+ ByteStringDecoder.decode(new byte[]{}) + ratio);

			// BitmapFactory rounds this down to a power of two when decoding, so 3 acts as 2.
			inSampleSize = ratio <= 1.0 ? 1 : (int) ratio;
		}

		return inSampleSize;

	}

	public static Bitmap decodeBitmapBySize(byte[] data) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only outWidth and outHeight, without pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			int reqWidth = AdManager.getInstance().width_screen;
			int reqHeight = AdManager.getInstance().height_screen;

			AppLog.i(ByteStringDecoder.decode(new byte[]{}) + reqWidth
					+ ByteStringDecoder.decode(new byte[]{}) + reqHeight);
			int inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			AppLog.i(ByteStringDecoder.decode(new byte[]{}) + options.outWidth
					+ ByteStringDecoder.decode(new byte[]{})
					+ options.outHeight + ByteStringDecoder.decode(new byte[]{})
					+ inSampleSize);
			options.inSampleSize = inSampleSize;

			// Second pass decodes pixels at the chosen sample size; undecodable data returns null,
			// so getWidth below throws and the catch returns null.
			options.inJustDecodeBounds = false;
			Bitmap bitmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			AppLog.i(ByteStringDecoder.decode(new byte[]{}) + bitmp.getWidth() + ByteStringDecoder.decode(new byte[]{})
					+ bitmp.getHeight() + "]");
			return bitmp;

		} catch (Exception e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
		} catch (OutOfMemoryError e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
		}
		return null;
	}
}
