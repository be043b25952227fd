/*
 * A pager that takes a touch stream for itself when one move step is mostly horizontal and wider
 * than the touch slop; in all other cases it defers to its base class.
 */
package com.netease.cartoonreader.view;

import com.netease.cartoonreader.framework.BaseViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DetailViewPager extends BaseViewPager {
    private int touchSlop;
    private float lastX;
    private float lastY;

    public DetailViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public DetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - lastX;
            float dy = ev.getY() - lastY;

            lastX = ev.getX();
            lastY = ev.getY();

            // dx is measured from the previous MOVE, not from DOWN. With a slop of 16, several
            // 10-pixel steps are never intercepted here.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recording the DOWN position gives the first MOVE a reference point.
            lastX = ev.getX();
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
