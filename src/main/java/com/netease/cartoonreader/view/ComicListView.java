/*
 * ListView that draws its rows through a ZoomHelper matrix and passes every touch to a
 * GestureDetector before normal list handling. Both helpers are created in each constructor and
 * released on detach. The null checks in drawing, touch handling and resetZoom let those calls
 * continue once the helpers are gone.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.netease.cartoonreader.view.listener.ComicListener;
import app.core.ZoomHelper;

public class ComicListView extends ListView {
	ZoomHelper zoomHelper;

	private GestureDetector gestureDetector;

	ComicListener comicListener;

	public ComicListView(Context context) {
		super(context);

		init();
	}

	public ComicListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ComicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		zoomHelper = new ZoomHelper(this, false, true);
		gestureDetector = new GestureDetector(getContext(), new ComicListGestureListener(this));
	}

	public void setComicListener(ComicListener comicListener) {
		this.comicListener = comicListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (zoomHelper != null) {
			// Concatenating before super.onDraw applies the zoom to all list content.
			canvas.concat(zoomHelper.getZoomMatrix());
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any exception from gesture or list handling is swallowed, and the touch is then reported
		// as not consumed.
		boolean consume = false;
		try {
			if (gestureDetector != null) {
				gestureDetector.onTouchEvent(ev);
			}
			consume = super.onTouchEvent(ev);
		} catch (Exception e) {

		}
		return consume;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (zoomHelper != null) {
			zoomHelper.release();
			zoomHelper = null;
		}

		gestureDetector = null;

		// Clears the listener reference along with the helpers when leaving the window.
		setComicListener(null);

		super.onDetachedFromWindow();
	}

	public void resetZoom() {
		// Runs only when zoomed, animating back to scale 1 around the view centre.
		if (zoomHelper != null && zoomHelper.getScale() != 1) {
			zoomHelper.zoomTo(1, getWidth() / 2, getHeight() / 2, true);
		}
	}
}
