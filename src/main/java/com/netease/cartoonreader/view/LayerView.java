/*
 * LinearLayout that reports the first touch event it receives to a listener and then stays silent
 * until resetNotified is called, while still passing every event on to its children as usual.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LayerView extends LinearLayout {

    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener touchListener;
    private boolean notified;

    public LayerView(Context context) {
        super(context);
    }

    public LayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any action counts, so whichever event arrives first triggers the single notification.
        if (touchListener != null && !notified) {
            notified = true;
            touchListener.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void resetNotified() {
        notified = false;
    }

    /**
     * The parameter is this class's own interface, so this method overloads
     * View.setOnTouchListener rather than replacing it.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

}
