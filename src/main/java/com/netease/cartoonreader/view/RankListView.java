/*
 * Adds a pull-down stretch to a ListView: while the header is at the very top and the finger moves
 * down, touch moves grow the top margin of the top-three container instead of only scrolling the
 * list. dispatchTouchEvent sends moves to handleMove, which goes through pullBy and setTopMargin,
 * and sends finger-up or cancel to releasePull. pullState moves from idle to pulling on the first
 * qualifying move and to released on release, when the animator built in onAttachedToWindow is
 * restarted. releasePull uses that animator, so onAttachedToWindow must have run before any pull
 * is released.
 */
package com.netease.cartoonreader.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.AppResources.Styleable;
import com.netease.cartoonreader.util.AppUtils;

public class RankListView extends ListView {

    /**
     * Scales finger travel into margin change: a 50 px downward move adds (int)(50 * 0.4) = 20 px.
     */
    private static final float DRAG_FACTOR = 0.4f;
    private static final long ANIM_DURATION = 300;
    /**
     * Upper end of the scale passed to ScaleListener, so reported values lie between 0 and 0.3.
     */
    private static final float SCALE_FACTOR = 0.3f;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASED = 2;
    public static final int STATE_FINISHED = 3;

    /**
     * Cap on the container's top margin, set on attach as 70dp plus headerHeight; static, so every
     * instance shares the value written by the most recent attach.
     */
    private static int maxTopMargin;
    private RelativeLayout.LayoutParams layoutParams;
    int currentTopMargin;
    /**
     * Y of the previous dispatched event, so each move distance is measured from the last event
     * rather than from touch-down.
     */
    private int lastTouchY;
    int pullState;

    private ValueAnimator animator;

    private LinearLayout top3Container;

    private ScaleListener scaleListener;

    /**
     * Read from the view's styled attributes, defaulting to 100dp; also static and shared across
     * instances.
     */
    static int headerHeight;

    private View header;
    private Context context;

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.RankListView, 0, 0);
            //noinspection ResourceType
            headerHeight = arr.getDimensionPixelSize(0, AppUtils.dipToPx(context, 100));
            arr.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        header = this.findViewById(R.id.header);
        top3Container = (LinearLayout) findViewById(R.id.top_3_container);
        // With the default 100dp header the cap works out to 170dp.
        maxTopMargin = AppUtils.dipToPx(context, 70) + headerHeight;

        // Animates 0 to 1 over 300 ms; the update and end handlers are given this view.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new AnimatorUpdateHandler(this));
        animator.addListener(new AnimatorEndHandler(this));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                handled = handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = releasePull();
                break;
            default:
                break;
        }
        lastTouchY = (int) event.getY();
        // Events not consumed here reach the normal ListView handling, so ordinary scrolling still
        // works.
        return handled ? handled : super.dispatchTouchEvent(event);
    }


    /**
     * handle the ACTION_MOVE event
     */
    private boolean handleMove(MotionEvent event) {
        // Positive when the finger moved down since the previous event.
        int distance = (int) (event.getY() - lastTouchY);
        boolean handled = false;
        switch (pullState) {
            case STATE_IDLE:
                // Looks the views up again in case they could not be found when the view was
                // attached.
                if (header == null || top3Container == null) {
                    header = this.findViewById(R.id.header);
                    top3Container = (LinearLayout) findViewById(R.id.top_3_container);
                }
                // A header top of 0 means the list is scrolled fully to the top; only then does a
                // downward move start a pull.
                if (header != null && top3Container != null && header.getTop() == 0 && distance > 0) {
                    // Only this starting move is consumed; later moves in the pulling state return
                    // false.
                    handled = true;
                    pullState = STATE_PULLING;
                    pullBy(distance);
                }
                break;

            case STATE_PULLING:
                // the list still receives the move event while pulling
                pullBy(distance);
                break;
            default:
                break;
        }
        return handled;
    }


    /**
     * add distance * DRAG_FACTOR to current margin
     */
    private void pullBy(int distance) {
        // Starts from the margin currently in the layout params, so a margin set by other callers
        // of setTopMargin is the base.
        layoutParams = (RelativeLayout.LayoutParams) top3Container.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        int delta = (int) (distance * DRAG_FACTOR);
        // Downward moves stop at maxTopMargin; upward moves give a negative delta and lower the
        // margin with no floor here.
        if (topMargin + delta > maxTopMargin) {
            currentTopMargin = maxTopMargin;
        } else {
            currentTopMargin = topMargin + delta;
        }
        setTopMargin(currentTopMargin);
    }

    /**
     * set top3-container top margin
     */
    final void setTopMargin(int topMargin) {
        layoutParams = (RelativeLayout.LayoutParams) top3Container.getLayoutParams();
        layoutParams.topMargin = topMargin;
        top3Container.setLayoutParams(layoutParams);
        requestLayout();

        if (topMargin > headerHeight && topMargin < maxTopMargin && scaleListener != null) {
            // Example: header 100, cap 170, margin 135 gives (35 / 70) * 0.3 = 0.15; at or beyond
            // either bound no scale is reported.
            float scale = (topMargin - headerHeight) * 1.0f / (maxTopMargin - headerHeight) * SCALE_FACTOR;
            scaleListener.onScale(scale);

        }
    }

    public boolean releasePull() {
        if (pullState == STATE_PULLING) {
            pullState = STATE_RELEASED;
            // Cancelling first makes the animation restart from 0 even if a previous run is still
            // going.
            animator.cancel();
            animator.start();
            return true;
        }
        // Returning false lets the up or cancel event fall through to the ListView.
        return false;
    }

    public void setOnScaleListener(ScaleListener listener) {
        this.scaleListener = listener;
    }

    public interface ScaleListener {
        void onScale(float percentage);
    }


}
