/*
 * ImageView that places a comic page with its own matrix, applies ZoomHelper's zoom matrix when
 * drawing, and paints remark overlays through RemarkRenderer inside the computed image rectangle.
 * updateImageMatrix runs on each layout that has a drawable, fits the image and hands the
 * resulting rect to ZoomHelper. onDraw concatenates the zoom matrix before drawing, so the image
 * and remarks zoom together. Incoming remarks are buffered in the remarks list, and a Handler runs
 * delayed display and clear tasks. The handler is set to null on detach, and the methods that use
 * it check for that.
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
import com.netease.cartoonreader.widget.ZoomHelper;

import java.util.ArrayList;
import java.util.List;

public class ComicImageView extends ImageView {
	String picId;

	/**
	 * Set to null on detach; afterwards clearRemarks clears directly and no delayed tasks are
	 * posted.
	 */
	Handler handler = new Handler();
	private ZoomHelper zoomHelper;
	RemarkRenderer remarkRenderer;

	/**
	 * Bounds of the drawn image in view coordinates. It is shared with ZoomHelper and passed to
	 * the renderer on every draw.
	 */
	private RectF imageRect;
	private Matrix imageMatrix;

	private boolean remarksVisible;// 是否需要画标注

	List<RemarksInfo> remarks = new ArrayList<RemarksInfo>();

	/**
	 * Static scratch array shared by all instances for reading matrix entries.
	 */
	private static final float[] matrixValues = new float[9];

	public ComicImageView(Context context) {
		super(context);

		init(context);
	}

	public ComicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public ComicImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);

		this.zoomHelper = new ZoomHelper(this);
		this.remarkRenderer = new RemarkRenderer(context);
		this.imageRect = new RectF();
		this.imageMatrix = new Matrix();
	}

	private void updateImageMatrix() {
		imageMatrix.reset();

		float viewWidth = this.getWidth();
		float viewHeight = this.getHeight();

		Drawable drawable = this.getDrawable();
		float drawableWidth = drawable.getIntrinsicWidth();
		float drawableHeight = drawable.getIntrinsicHeight();
		// Small images are not scaled. Example on a 1080x1920 view: a 200x150 image is moved by
		// (440, 885) to centre it.
		if (drawableWidth <= 300 && drawableHeight <= 300) {// 小图按原大小居中显示
			float deltaX = (viewWidth - drawableWidth) / 2;
			float deltaY = (viewHeight - drawableHeight) / 2;

			imageMatrix.postTranslate(deltaX, deltaY);
		} else {

			// Larger images are scaled to the view width. Example: 1600x900 gives scale 0.675 and
			// height 607.5, then a downward shift of 656.25 centres it vertically.
			float scale = viewWidth / drawableWidth;
			imageMatrix.postScale(scale, scale);

			// A tall image whose scaled height reaches the view height gets no translation and
			// starts at the top-left. Example: 800x2000 at scale 1.35 is 2700 high, giving rect
			// (0, 0, 1080, 2700).
			if (drawableHeight > drawableWidth && scale * drawableHeight >= viewHeight) {
			} else {
				float deltaX = (viewWidth - drawableWidth * scale) / 2;
				float deltaY = (viewHeight - scale * drawableHeight) / 2;

				imageMatrix.postTranslate(deltaX, deltaY);
			}
		}

		setImageMatrix(imageMatrix);

		// The rect is read back from the final matrix so it matches exactly what setImageMatrix
		// applied.
		imageMatrix.getValues(matrixValues);
		imageRect.left = matrixValues[Matrix.MTRANS_X];
		imageRect.top = matrixValues[Matrix.MTRANS_Y];
		imageRect.right = imageRect.left + drawableWidth * matrixValues[Matrix.MSCALE_X];
		imageRect.bottom = imageRect.top + drawableHeight * matrixValues[Matrix.MSCALE_Y];

		zoomHelper.setImageRect(imageRect);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (getDrawable() != null) {
			updateImageMatrix();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Concatenating before super.onDraw puts the image and the remarks drawn after it under
		// the same zoom transform.
		canvas.concat(zoomHelper.getZoomMatrix());

		super.onDraw(canvas);

		// 画标注
		if (remarksVisible) {
			remarkRenderer.drawRemarks(canvas, imageRect);
		} else {
			remarkRenderer.drawHiddenRemarks(canvas, imageRect);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		zoomHelper.release();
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
		remarksVisible = true;
		queueRemarks(remarksInfos, forceDisplay);
	}

	public void queueRemarks(List<RemarksInfo> remarksInfos, boolean forceDisplay) {
		if (remarks == null || remarksInfos == null || remarksInfos.size() == 0) {
			return;
		}

		// Only a batch arriving into an empty buffer, with forceDisplay false, schedules
		// DelayedRemarksTask after 2000 ms. Batches arriving while remarks are buffered are only
		// appended.
		if (remarks.size() > 0) {// 如果正在显示标注
			remarks.addAll(remarksInfos);
		} else {
			remarks.addAll(remarksInfos);

			if (!forceDisplay && remarks.size() > 0 && handler != null) {
				handler.postDelayed(new DelayedRemarksTask(this), 2000L);
			}
		}
	}

	public void replaceRemarks(List<RemarksInfo> remarksInfos) {
		if (remarksInfos == null || remarksInfos.size() == 0) {
			return;
		}

		// Null or empty input leaves everything as is. Otherwise every pending handler task,
		// including a queued clear, is removed before the renderer gets the new list.
		cancelPendingRemarks();// 清空上次的标注
		remarks.clear();
		remarkRenderer.clear();

		remarkRenderer.setRemarks(remarksInfos);
		invalidate();
	}

	public void enableRemarks() {
		remarksVisible = true;
		remarkRenderer.refresh();
		invalidate();
	}

	public void disableRemarks() {
		remarksVisible = false;
		remarkRenderer.refresh();
		invalidate();
	}

	public void cancelPendingRemarks() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void clearRemarks() {
		// With no handler after detach, the buffer is cleared at once. Otherwise clearing runs 10
		// ms later through ClearRemarksTask.
		if (handler == null) {
			remarks.clear();
		} else {
			handler.postDelayed(new ClearRemarksTask(this), 10);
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
		}
		return true;
	}

	public RectF getRect() {
		return imageRect;
	}

	public void addRemark(RemarksInfo remark) {
		remarkRenderer.addRemark(remark);
		invalidate();
	}

	public void removeRemark(RemarksInfo remark) {
		remarkRenderer.removeRemark(remark);
		invalidate();
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public void resetZoom() {
		// Runs only when zoomed, animating back to scale 1 around the view centre.
		if (zoomHelper != null && zoomHelper.getScale() != 1) {
			zoomHelper.zoomTo(1, getWidth() / 2, getHeight() / 2, true);
		}
	}
}
