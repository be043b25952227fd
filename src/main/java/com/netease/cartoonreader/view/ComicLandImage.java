/*
 * ImageView for landscape pages that accepts one drawable until allowReload is called, works out
 * where ImageView's matrix placed it, and draws remark overlays on top through RemarkRenderer. It
 * does no zooming of its own and computes imageRect from the matrix already set on the ImageView
 * during layout. Remarks use a buffer plus a Handler: the first batch into an empty buffer
 * schedules LandRemarksTask after 2000 ms. Detaching clears the buffer and renderer and drops the
 * handler.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.cartoonreader.remark.RemarkRenderer;
import com.netease.cartoonreader.transaction.data.RemarksInfo;

import java.util.ArrayList;
import java.util.List;

public class ComicLandImage extends ImageView {
	List<RemarksInfo> remarks = new ArrayList<RemarksInfo>();

	RemarkRenderer remarkRenderer;

	String picId;

	Handler handler = new Handler();

	private RectF imageRect;

	private static final float[] matrixValues = new float[9];
	/**
	 * Latch that makes setImageDrawable ignore further drawables until allowReload resets it.
	 */
	private boolean drawn;

	private boolean showRemarks;

	public ComicLandImage(Context context) {
		super(context);

		init(context);
	}

	public ComicLandImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public ComicLandImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);

		remarkRenderer = new RemarkRenderer(context);

		imageRect = new RectF();
	}

	public void allowReload() {
		drawn = false;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only the first drawable after a reset is applied, and the view becomes visible at that
		// moment.
		if (!drawn) {
			drawn = true;

			super.setImageDrawable(drawable);

			if (getVisibility() != VISIBLE) {
				setVisibility(VISIBLE);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		Drawable drawable = getDrawable();
		if (drawable != null) {
			float drawableWidth = drawable.getIntrinsicWidth();
			float drawableHeight = drawable.getIntrinsicHeight();

			// With scale type MATRIX this reads the matrix currently set on the view. Example:
			// translation (0, 40) and scale 1.5 on a 720x480 drawable give rect (0, 40, 1080,
			// 760).
			getImageMatrix().getValues(matrixValues);
			imageRect.left = matrixValues[Matrix.MTRANS_X];
			imageRect.top = matrixValues[Matrix.MTRANS_Y];
			imageRect.right = imageRect.left + drawableWidth * matrixValues[Matrix.MSCALE_X];
			imageRect.bottom = imageRect.top + drawableHeight * matrixValues[Matrix.MSCALE_Y];
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing after super.draw puts the remarks over the image.
		super.draw(canvas);

		if (showRemarks) {
			remarkRenderer.drawRemarks(canvas, imageRect);
		} else {
			remarkRenderer.drawHiddenRemarks(canvas, imageRect);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		remarkRenderer.clear();
		if (remarks != null) {
			remarks.clear();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		super.onDetachedFromWindow();
	}

	public void addRemarks(List<RemarksInfo> remarksInfos, boolean forceDisplay) {
		showRemarks = true;
		queueRemarks(remarksInfos, forceDisplay);
	}

	public void queueRemarks(List<RemarksInfo> remarksInfos, boolean forceDisplay) {
		if (remarks == null || remarksInfos == null || remarksInfos.size() == 0) {
			return;
		}

		// Only a batch arriving into an empty buffer, with forceDisplay false, schedules
		// LandRemarksTask after 2000 ms. Later batches are just appended.
		if (remarks.size() > 0) {// 如果正在显示标注
			remarks.addAll(remarksInfos);
		} else {
			remarks.addAll(remarksInfos);

			if (!forceDisplay && remarks.size() > 0 && handler != null) {
				handler.postDelayed(new LandRemarksTask(this), 2000L);
			}
		}
	}

	public void replaceRemarks(List<RemarksInfo> remarksInfos) {
		if (remarksInfos == null || remarksInfos.size() == 0) {
			return;
		}

		cancelPendingRemarks();

		remarks.clear();
		remarkRenderer.clear();

		remarkRenderer.setRemarks(remarksInfos);
		invalidate();
	}

	public void enableRemarks() {
		showRemarks = true;
		remarkRenderer.refresh();
		invalidate();
	}

	public void disableRemarks() {
		showRemarks = false;
		remarkRenderer.refresh();
		invalidate();
	}

	public void cancelPendingRemarks() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void clearRemarks() {
		// With no handler after detach, the buffer is cleared directly. Otherwise LandClearTask
		// runs after 10 ms.
		if (handler == null) {
			remarks.clear();
		} else {
			handler.postDelayed(new LandClearTask(this), 10);
		}
	}

	/**
	 * With remarks buffered, it replaces them and returns false. With an empty buffer, it returns
	 * true and changes nothing.
	 */
	public boolean replaceIfEmpty(List<RemarksInfo> remarksInfos) {
		if (remarks.size() > 0) {
			replaceRemarks(remarksInfos);
			return false;

		} else {
			return true;
		}
	}

	public void addRemark(RemarksInfo remark) {
		// Adding a single remark also switches remark display on; removeRemark leaves the display
		// flag alone.
		showRemarks = true;
		remarkRenderer.addRemark(remark);
		invalidate();
	}

	public void removeRemark(RemarksInfo remark) {
		remarkRenderer.removeRemark(remark);
		invalidate();
	}

	public void resetRemarks() {
		// Clears pending tasks, the buffer and the renderer without installing new remarks, unlike
		// replaceRemarks.
		cancelPendingRemarks();

		remarks.clear();
		remarkRenderer.clear();

		invalidate();
	}

	public RectF getRect() {
		return imageRect;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}
}
