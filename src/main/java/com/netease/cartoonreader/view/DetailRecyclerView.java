/*
 * Adds a pull-down stretch to a list whose first child holds a header and a container.
 * dispatchTouchEvent tracks Y deltas between consecutive events, and once a downward step passes
 * the touch slop while the header is at the top, the container's top margin grows by 0.4 of the
 * finger movement. The margin is clamped between a base taken from a layout attribute and that
 * base plus 60dp, and each change reports a scale progress to the listener. Releasing or
 * cancelling animates the margin back to the base over 300ms, after which the state returns to
 * idle.
 */
package com.netease.cartoonreader.view;

import app.core.CacheFiles;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StyleableIds;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;
import com.netease.exposurestatis.view.ExposureRecyclerView;

public class DetailRecyclerView extends ExposureRecyclerView {

    /**
     * Only STATE_DRAGGING moves the margin by touch; in the collapsing and expanding states moves
     * are ignored until the animator finishes and resets the state to idle.
     */
    public static final int STATE_IDLE          = 0;
    public static final int STATE_DRAGGING      = 1;
    public static final int STATE_COLLAPSING    = 2;
    public static final int STATE_EXPANDING     = 3;


    /**
     * Fraction of finger travel applied to the margin, e.g. a 50px move adds 20px.
     */
    private static final float DRAG_RATIO = 0.4f;

    private int state;
    private int lastTouchY;
    private int touchSlop;
    private int screenWidth;
    private int scaleRange;

    private RelativeLayout container;
    private View header;

    private int currentTopMargin;
    /**
     * Static, so all instances share these, and the last one initialized or attached sets them.
     */
    private static int baseTopMargin;
    private static int maxTopMargin;
    private static int refreshHeight;

    private static final long ANIMATION_DURATION = 300;

    private ValueAnimator animator;

    private Context context;

    private OverScrollRecyclerView.OnScaleListener scaleListener;

    public static interface ScaleProgressListener {
        void onProgress(float progress);
    }

    public DetailRecyclerView(@Nullable Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    /**
     * Reads the base top margin from the first styleable attribute, 0 if absent. scaleRange is a
     * fraction of the screen width, e.g. 1080px on API 21+ gives 389px, which is the margin growth
     * that yields progress 1.0.
     */
    private void initAttributes(@Nullable Context context, @NonNull AttributeSet attrs) {
        this.context = context;
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs,
                    StyleableIds.OverScrollStyleable.OverScrollRecyclerView, 0, 0);
            baseTopMargin = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;


        if (Build.VERSION.SDK_INT >= 21) {
            scaleRange = (int)(screenWidth * 0.361f);
        } else {
            scaleRange = (int)(screenWidth * 0.406f);
        }

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        findHeaderViews();

        // refreshHeight is 60dp; it sets the upper margin bound and the half-way threshold that
        // endDrag uses.
        refreshHeight = CacheFiles.dpToPx(context, 60.0f);
        maxTopMargin = baseTopMargin + refreshHeight;

        // Each frame moves from the current margin toward baseTopMargin; at ratio 1 the margin
        // equals the base and the state goes idle. Expanding and collapsing both run this same
        // animation.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                if (ratio == 1.0f) {
                    state = STATE_IDLE;
                }
                int topMargin = (int)(currentTopMargin - (currentTopMargin - baseTopMargin) * ratio);
                updateMargin(topMargin);
            }
        });
    }

    /**
     * Takes the header and the container from the list's first child; with no children the
     * previous references are kept.
     */
    public void findHeaderViews() {
        View headerView = getChildAt(0);

        if (headerView != null) {
            header = headerView.findViewById(R.id.header);
            container = (RelativeLayout) headerView.findViewById(R.id.container);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                result = handleTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                result = endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                result = endDrag();
                break;
        }

        lastTouchY = (int)ev.getY();

        if (result) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starting a drag consumes the first move; later moves while dragging return false, so the
     * list also receives them.
     */
    private boolean handleTouchMove(@Nullable MotionEvent event) {
        if (container == null || header == null) {
            findHeaderViews();
        }

        int delta = (int)(event.getY() - lastTouchY);

        switch (state) {
            case STATE_IDLE:
                // Needs a downward step larger than touchSlop within a single event.
                if (header != null && header.getTop() == 0
                        && delta > 0 && Math.abs(delta) > touchSlop) {
                    state = STATE_DRAGGING;
                    applyDrag(delta);
                    return true;
                }
                return false;
            case STATE_COLLAPSING:
                return false;
            case STATE_EXPANDING:
                return false;
            case STATE_DRAGGING:
                applyDrag(delta);
                return false;
            default:
                return false;
        }
    }

    /**
     * Adds the scaled delta to the container's current margin and clamps it. For example, with
     * base 100, margin 150 and delta 50 the result is 170, while anything above base plus 60dp is
     * held at the maximum.
     */
    private void applyDrag(int delta) {
        findHeaderViews();
        if (container != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();

            int topMargin = lp.topMargin + (int) (delta * DRAG_RATIO);

            if (topMargin > maxTopMargin) {
                currentTopMargin = maxTopMargin;
            } else if (topMargin < baseTopMargin) {
                currentTopMargin = baseTopMargin;
            } else {
                currentTopMargin = topMargin;
            }

            updateMargin(currentTopMargin);
        }
    }

    /**
     * progress = (margin - base) / scaleRange, e.g. 60px over a 389px range gives about 0.15; it
     * is reported before the layout params are applied.
     */
    private void updateMargin(int topMargin) {
        if (container != null) {
            if (scaleListener != null) {
                float progress = (topMargin - baseTopMargin) * 1.0f / scaleRange;
                scaleListener.onScale(progress);
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)container.getLayoutParams();
            lp.topMargin = topMargin;
            container.setLayoutParams(lp);
        }
    }

    /**
     * Acts only while a drag is in progress. It picks expanding or collapsing by comparing the
     * stretch with half of refreshHeight (30dp) and restarts the animation from the beginning
     * either way. Returns true so the up or cancel event is consumed.
     */
    public boolean endDrag() {
        if (state == STATE_DRAGGING && container != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)container.getLayoutParams();

            if (lp.topMargin - baseTopMargin > refreshHeight / 2) {
                state = STATE_EXPANDING;
            } else {
                state = STATE_COLLAPSING;
            }

            animator.cancel();
            animator.start();

            return true;
        }
        return false;
    }

    public void setOnScaleListener(OverScrollRecyclerView.OnScaleListener listener) {
        this.scaleListener = listener;
    }

}
