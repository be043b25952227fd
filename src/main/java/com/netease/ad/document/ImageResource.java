/*
 * Draws white back, forward, refresh and exit icons in code into square transparent bitmaps, and
 * loads a download icon from packaged resources the first time it is asked for. init must run
 * before the four icon getters return non-null bitmaps. release recycles every bitmap and nulls
 * its field, after which init redraws the icons and getDownLoadIcon loads its icon again.
 */
package com.netease.ad.document;

import app.core.ByteStringDecoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.netease.ad.util.AdUtil;

public class ImageResource {
	Bitmap iBackImg; // 返回键图片
	Bitmap iForwardImg; // 前进键图片
	Bitmap iRefreshImg; // 刷新键图片
	Bitmap iExitImg; // 退出键图片

	Bitmap iDownLoadIcon = null; // 下载图标

	/**
	 * backSize is the side in pixels of all four icons. Each bitmap is created before its draw
	 * method runs, because that method builds its Canvas on the field.
	 */
	public void init(int backSize) {

		// Only iBackImg marks the work as done; release nulls it, so a later init rebuilds all
		// four.
		if (iBackImg != null) {
			return;
		}

		iBackImg = Bitmap.createBitmap(backSize, backSize,
				Bitmap.Config.ARGB_4444);
		drawBackImg(backSize);
		iForwardImg = Bitmap.createBitmap(backSize, backSize,
				Bitmap.Config.ARGB_4444);
		drawForwardImg(backSize);
		iRefreshImg = Bitmap.createBitmap(backSize, backSize,
				Bitmap.Config.ARGB_4444);
		drawRefreshImg(backSize);
		iExitImg = Bitmap.createBitmap(backSize, backSize,
				Bitmap.Config.ARGB_4444);
		drawExitImg(backSize);
	}

	public Bitmap getDownLoadIcon() {
		// Cached until release; the resource name is decoded at runtime from the byte array.
		if (iDownLoadIcon == null) {
			final int iconHeigh = AdSize.heigh;
			byte[] temp = { 0X61, 0X6A, 0X72, 0X6B, 0X5A, 0X69, 0X6A, 0X64,
					0X61, 0X2B, 0X75, 0X6B, 0X62 };
			iDownLoadIcon = AdUtil.getPackageBitmap(ByteStringDecoder
					.decode(temp));
		}
		return iDownLoadIcon;
	}

	private void drawBackImg(int size) {
		Canvas canvas = new Canvas(iBackImg);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		Path path = new Path();
		// Triangle with its tip at the left middle and its base at x = size/2, plus a shaft to the
		// right edge over the middle half of the height; for size 40 the shaft is (20,10)-(40,30).
		int ten = size / 2;
		path.moveTo(0, ten);
		path.lineTo(ten, 0);
		path.lineTo(ten, size);
		path.lineTo(0, ten);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, paint);
		canvas.drawRect(new Rect(ten, size / 4, size, size * 3 / 4), paint);
	}

	private void drawForwardImg(int size) {
		Canvas canvas = new Canvas(iForwardImg);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		Path path = new Path();
		// Mirror of the back icon: the tip is at the right edge and the shaft runs from x = 0 to
		// the triangle's base.
		int five = size / 2;
		path.moveTo(size, five);
		path.lineTo(five, 0);
		path.lineTo(five, size);
		path.lineTo(size, five);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, paint);
		canvas.drawRect(new Rect(0, size / 4, five, size * 3 / 4), paint);
	}

	private void drawRefreshImg(int size) {
		Canvas canvas = new Canvas(iRefreshImg);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		// Integer division: sizes under 6 give width 0, which Android draws as a hairline.
		int strokeWidth = size / 6;
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		// Arrowhead at the right edge, spanning size/4 upward and size/4 leftward from (size,
		// 3*size/8).
		int three = size * 3 / 8;
		Path path = new Path();
		int ten = size / 4;
		path.moveTo(size, three);
		path.lineTo(size, three - ten);
		path.lineTo(size - ten, three);
		path.lineTo(size, three);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, paint);
		// Inset by half the stroke so the arc stays inside the bitmap; starting at 20 degrees and
		// sweeping 330 leaves a gap near the arrowhead.
		int twenty = strokeWidth / 2;
		canvas.drawArc(new RectF(twenty, twenty, size - twenty, size - twenty),
				20, 330, false, paint);
	}

	private void drawExitImg(int size) {
		Canvas canvas = new Canvas(iExitImg);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		int strokeWidth = size / 6;
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		Path path = new Path();
		// Stroked bracket along the top, right and bottom, then a filled arrow pointing into it;
		// for size 36, stroke 6 puts the tip at (33,18), the base at x = 21, and the shaft at
		// (0,12)-(21,24).
		int three = size / 3;
		path.moveTo(three, 0);
		path.lineTo(size, 0);
		path.lineTo(size, size);
		path.lineTo(three, size);
		canvas.drawPath(path, paint);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1);
		Path subPath = new Path();
		int third = size - strokeWidth / 2;
		subPath.moveTo(third, size / 2);
		subPath.lineTo(third - three, size / 12);
		subPath.lineTo(third - three, size * 11 / 12);
		subPath.lineTo(third, size / 2);
		subPath.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(subPath, paint);
		canvas.drawRect(new Rect(0, three, third - three, size * 2 / 3), paint);
	}

	/**
	 * Each bitmap is recycled only if present, then nulled, so a second call finds nothing to
	 * recycle.
	 */
	public void release() {
		if (null != iBackImg) {
			iBackImg.recycle();
		}
		iBackImg = null;
		if (null != iForwardImg) {
			iForwardImg.recycle();
		}
		iForwardImg = null;
		if (null != iRefreshImg) {
			iRefreshImg.recycle();
		}
		iRefreshImg = null;
		if (null != iExitImg) {
			iExitImg.recycle();
		}
		iExitImg = null;

		if (null != iDownLoadIcon) {
			iDownLoadIcon.recycle();
		}
		iDownLoadIcon = null;
	}

	public Bitmap getIBackImg() {
		return iBackImg;
	}

	public Bitmap getIForwardImg() {
		return iForwardImg;
	}

	public Bitmap getIRefreshImg() {
		return iRefreshImg;
	}

	public Bitmap getIExitImg() {
		return iExitImg;
	}
}
