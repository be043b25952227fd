/*
 * A ListView drawn through a ZoomHelper matrix, whose taps, double taps and long presses are
 * reported to a ComicListener. A long press can start drag mode, and while it lasts, touch events
 * go to the listener's onDrag instead of the list. Detaching releases the helper and detector and
 * clears the listener. Attaching rebuilds the helper and detector, but the listener must be set
 * again.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.netease.cartoonreader.view.listener.ComicListener;

public class ZoomListView extends ListView {

	@Nullable
	private ZoomHelper     zoomHelper;
	@Nullable
	private GestureDetector gestureDetector;

	private boolean longPressActive;
	private ComicListener comicListener;

	public ZoomListView(Context context) {
		super(context);

		initGestures();
	}

	public ZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initGestures();
	}

	public ZoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initGestures();
	}

	private void initGestures() {
		
		zoomHelper = new ZoomHelper(this, false, true);

		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {

				if (comicListener == null)
					return super.onSingleTapConfirmed(e);

				// With height 900 and width 600, a tap with y below 300 is a top tap. Otherwise, x
				// strictly between 200 and 400 is a center tap, and anything else counts as a
				// bottom tap.
				if (e.getY() < getHeight() / 3)

					comicListener.onTopTap();
					else {

					int sideLength = getWidth() / 3;

					if (e.getX() > sideLength && e.getX() < sideLength * 2)

						comicListener.onCenterTap();
					else

						comicListener.onBottomTap();
				}

				return true;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				
				zoomHelper.toggleZoom(e);

				if (comicListener != null)
					
					comicListener.onDoubleTap(e);
				
				return super.onDoubleTap(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {

				if (comicListener == null)
					return;

				// A drag takes precedence: when dragging starts, the listener's onLongPress is not
				// called.
				if (comicListener.shouldStartDrag(e))
					
					longPressActive = true;
				else if (comicListener.canLongPress(e)) {
				
					longPressActive = false;
					
					comicListener.onLongPress(e);
				}
			}
		});
	}

	public void setComicListener(ComicListener comicListener) {

		this.comicListener = comicListener;
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		
		canvas.concat(zoomHelper.getMatrix());
		
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent e) {
		
		try {
			
			// The detector sees every event, even those consumed by drag mode, so taps and long
			// presses are still tracked.
			if (gestureDetector != null)
				
				gestureDetector.onTouchEvent(e);

			if (longPressActive) {

				if (comicListener != null)
					
					comicListener.onDrag(e);

				if (e.getAction() == MotionEvent.ACTION_UP ||
				    e.getAction() == MotionEvent.ACTION_CANCEL) {
					
					longPressActive = false;

					// Ending a drag sends the list a cancelled copy of the event, so it drops any
					// press or scroll it began, instead of treating the release as a click. The
					// copy is recycled after use.
					MotionEvent down = MotionEvent.obtain(e);

					down.setAction(MotionEvent.ACTION_CANCEL);

					zoomHelper.setDragging(true);

					boolean result = super.onTouchEvent(down);

					down.recycle();

					return result;
				} else {
					
					// While the drag continues, the event is consumed and never reaches the list.
					zoomHelper.setDragging(false);
					
					return true;
				}
			} else {
				
				boolean result = super.onTouchEvent(e);

				return result;
			}
		} catch (Exception ex) {
		}

		// Reached only after an exception was swallowed above; the event is then reported as
		// unhandled.
		return false;
	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();

		if (zoomHelper == null)

			initGestures();
	}

	@Override
	protected void onDetachedFromWindow() {

		if (zoomHelper != null) {

			zoomHelper.release();
			zoomHelper = null;
		}

		gestureDetector = null;

		setComicListener(null);

		super.onDetachedFromWindow();
	}

	public void resetZoom() {

		// Does nothing when already at scale 1; otherwise zooms back to 1 around the view centre.
		if (zoomHelper != null && zoomHelper.getScale() != 1f)

			zoomHelper.zoomTo(1f, getWidth() / 2, getHeight() / 2, true);
	}

	@Override
	public void onInitializeAccessibilityNodeInfoForItem(View view, int position, AccessibilityNodeInfo info) {

		// Accessibility setup and child drawing swallow any exception, so a failure skips that
		// item or frame instead of propagating.
		try {

			super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
		} catch (Exception e) {
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
		}
	}

	public void stopZoom() {

		if (zoomHelper != null)

			zoomHelper.stop();
	}
}
