/*
 * List view that catches IndexOutOfBoundsException during drawing and touch dispatch and prints
 * the trace instead of letting it escape. It also keeps a reference to the owning
 * ComicPullListView.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.netease.cartoonreader.widget.pulltorefresh.library.EmptyViewMethodAccessor;

/**
 * Do safe dispatch draw to avoid crash
 *
 */
public class SafeListView extends ListView implements EmptyViewMethodAccessor {
    
    final ComicPullListView pullListView;
	
	private boolean isDispatching = false;
	
	public SafeListView(ComicPullListView pullListView, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pullListView = pullListView;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		
		try {
			// When the exception is caught, handled stays false, so the event is reported as not
			// consumed.
			handled = super.dispatchTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return handled;
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
        // Intentionally ignored
    }
}
