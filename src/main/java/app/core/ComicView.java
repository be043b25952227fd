/*
 * Extends CustomViewPager so that a single tap becomes a previous, next or menu call on a
 * ComicListener, and a long press is forwarded to the same listener. dispatchTouchEvent feeds
 * every event to a GestureDetector before normal dispatch, so taps are recognised alongside the
 * parent's own touch handling. Interception and touch handling set touchActive and fall back to
 * false if the parent throws.
 */
package app.core;

import com.netease.cartoonreader.view.listener.ComicListener;
import com.netease.cartoonreader.widget.CustomViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ComicView extends CustomViewPager {

	@Nullable private GestureDetector gestureDetector;
	private ComicListener comicListener;
	/**
	 * Set false when the parent is asked to intercept and true when this view handles the touch
	 * itself.
	 */
	boolean touchActive;

	public ComicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector();
	}

	public ComicView(Context context) {
		super(context);
		initGestureDetector();
	}




	public void setComicListener(ComicListener comicListener){
		this.comicListener = comicListener;
	}



	private void initGestureDetector() {
		gestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){

			@Override
			public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                boolean b = touchActive;
                // With no listener the tap falls to the default handler, which does not consume
                // it.
                if(comicListener == null) return super.onSingleTapConfirmed(e);
                // Tap zones: left third or top strip of the middle, right third or bottom strip of the middle, rest
                int width    = getWidth() / 3;
                int under    = getHeight() / 5;
                float w = e.getX();
                // Example with a 900x1500 view: the third is 300 and the strip is 300. A tap at
                // (450,100) goes to previous, (450,1400) goes to next because y is above 1200, and
                // (450,700) opens the menu.
                if (w < width || ((e.getX() < 2 * width) && e.getY() < under)) {
                    comicListener.onPrevious();
                    return true;
                } else if ((e.getX() > 2 * width) || (e.getX() > width && e.getY() > getHeight() * 4 / 5)) {
                    comicListener.onNext();
                    return true;
                } else {
                    comicListener.onMenu();
                    return true;
                }
			}			

			@Override
			public void onLongPress(MotionEvent e) {
				if(comicListener != null) comicListener.onLongPress(e);

			}			

		});
	}	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			// The detector's return value is ignored, so gesture detection never stops the event
			// reaching the parent.
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An exception from the parent is printed and treated as not intercepted.
		try {
			touchActive = false;

			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			touchActive = true;

			return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}



}
