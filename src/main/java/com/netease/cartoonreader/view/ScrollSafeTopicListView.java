/*
 * List hosted in a TopicPullListView. The pull view is passed in and kept for subclasses such as
 * OverScrollTopicListView. Empty-view requests from the host interface are dropped. The draw and
 * touch overrides print IndexOutOfBoundsException instead of letting it propagate.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cartoonreader.widget.pulltorefresh.library.EmptyViewHost;

/** 
 * TopicListView that swallows IndexOutOfBoundsException while drawing and dispatching touch events.
 */
public class ScrollSafeTopicListView extends TopicListView implements EmptyViewHost {

    private boolean scrollGuard = false;
    final TopicPullListView pullView;

    public ScrollSafeTopicListView(TopicPullListView pullView, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pullView = pullView;
    }

	@Override
    public void setEmptyViewInternal(View emptyView) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If an index error escapes drawing, the frame keeps whatever was drawn before it, and the
        // stack trace is printed.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If an exception is caught, ret stays false and the event is reported as unhandled.
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
        	e.printStackTrace();
        }
        
        return ret;
    }
}
