/*
 * Intercepts a vertical drag once it passes 8 px in a direction the handler allows, then shifts
 * the children by translationY instead of scrolling, within ±getHeadMaxMove(). On release a 200 ms
 * animator brings the offset back to 0, and a new move cancels it so finger and animation never
 * both write the offset. moveTo is the only place the offset changes, and it tells the listener of
 * each real change.
 */
package com.netease.cartoonreader.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.core.ScrollListener;

/**
 * A column whose content can be pulled down (or up) past its end by up to getHeadMaxMove(), at
 * half the finger's speed, while its handler says the content is at that end; on release it
 * settles back. Its listener hears every move.
 */
public class PullHoverScrollView extends LinearLayout {

    /** Tells whether the content is at its top (or bottom) and may be pulled. */
    public interface ScrollHandler {

        /**
         * True keeps this view out of the gesture for that event: no interception is tried.
         */
        boolean onInterceptTouch(MotionEvent ev);

        /**
         * Asked when the finger moves down (dy > 0); true allows the pull.
         */
        boolean canScrollUp(PullHoverScrollView parent, View head, View content);

        /**
         * Asked when the finger moves up; only the last child is passed.
         */
        boolean canScrollDown(PullHoverScrollView parent, View content);
    }

    private ScrollListener scrollListener;
    private ScrollHandler handler;
    private float lastY;
    /**
     * Current offset in pixels, applied to every child; positive means pulled down, kept within
     * ±getHeadMaxMove().
     */
    private int moved;
    private ValueAnimator settling;

    public PullHoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setHandler(ScrollHandler handler) {
        this.handler = handler;
    }

    /** How far the content may be pulled: a quarter of the screen's height. */
    public int getHeadMaxMove() {
        // A 1920 px tall screen allows 480 px either way.
        return getResources().getDisplayMetrics().heightPixels / 4;
    }

    private boolean canPull(float dy) {
        if (handler == null || getChildCount() == 0) {
            return false;
        }
        View head = getChildAt(0);
        // head is the first child and content the last; with one child they are the same view.
        View content = getChildAt(getChildCount() - 1);
        return dy > 0 ? handler.canScrollUp(this, head, content) : handler.canScrollDown(this, content);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (handler != null && handler.onInterceptTouch(ev)) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - lastY;
            // The 8 px slop leaves small moves to the children; the sign of dy picks which end the
            // handler checks.
            return Math.abs(dy) > 8 && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Cancelling the settle hands the offset back to the finger; the cancel still ends
                // the animator, so its end listener fires onScrollEnd.
                if (settling != null && settling.isRunning()) {
                    settling.cancel();
                }
                int max = getHeadMaxMove();
                // Half the finger's delta is added, truncated, then clamped: from 100 a 60 px move
                // gives 130, and past the limit the offset stays at the limit.
                moveTo(Math.max(-max, Math.min(max, moved + (int) ((ev.getY() - lastY) / 2))));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                // Other actions, such as DOWN, record y so that the first MOVE measures its delta
                // from there.
                lastY = ev.getY();
                return true;
        }
    }

    private void moveTo(int position) {
        int old = moved;
        moved = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(moved);
        }
        // The listener hears only real changes, so clamped moves at the limit stay silent.
        if (scrollListener != null && old != moved) {
            scrollListener.onScrollChanged(this, moved - old, moved, old);
            scrollListener.onOverScrolled(getChildCount() > 0 ? getChildAt(0) : this, moved, getHeadMaxMove());
        }
    }

    private void settle() {
        if (settling != null && settling.isRunning()) {
            settling.cancel();
        }
        // Runs from the current offset to 0; at offset 0 nothing visible moves, but onScrollEnd
        // still fires at the end.
        ValueAnimator back = ValueAnimator.ofInt(moved, 0).setDuration(200);
        settling = back;
        back.addUpdateListener(animation -> moveTo((Integer) animation.getAnimatedValue()));
        back.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (scrollListener != null) {
                    scrollListener.onScrollEnd();
                }
            }
        });
        back.start();
    }
}
