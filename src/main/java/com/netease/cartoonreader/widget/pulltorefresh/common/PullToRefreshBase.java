/*
 * The layout holds two children: a header frame of headerSize and a wrapper around the subclass's
 * view. Negative padding hides the header, and pulls move this layout's own scroll to reveal it.
 * onInterceptTouchEvent watches down and move events. Once a move passes the slop along the pull
 * axis, at an edge the subclass reports as ready, it sets beingDragged and steals the gesture.
 * onTouchEvent then maps the finger distance to header scroll. On release, a scroll of at least
 * headerSize starts a refresh, and anything less springs back. The refreshing flag blocks new
 * pulls until onRefreshComplete.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * Container that shows a refreshable view under a header. Dragging past the start of the content
 * (or its end, where the mode allows) moves the content; releasing it beyond the header's size
 * starts a refresh, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger distance is divided by this, so a 120 px drag moves the content 60 px.
     */
    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * The order of the constants matters: the ptrMode attribute is used as an index into values().
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private ImageView headerView;
    /**
     * The header's size in pixels. It is both the pull distance that starts a refresh and the
     * scroll a refresh holds.
     */
    private int headerSize;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    /**
     * Set in onInterceptTouchEvent, read by onTouchEvent, and cleared on up or cancel.
     */
    private boolean beingDragged;
    /**
     * The direction of the current pull or refresh. It picks the sign of the header scroll:
     * negative from the start, positive from the end.
     */
    private boolean pullingFromStart;
    /**
     * The pull distance is measured from this down position, not from lastMotion, so it includes
     * the slop that was crossed.
     */
    private float initialMotion;
    private float lastMotion;
    /**
     * The cross-axis position, compared so that sideways swipes do not start a pull.
     */
    private float lastMotionOther;
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // isVertical calls the subclass's getPullToRefreshScrollDirection during construction, so
        // that method must not depend on subclass fields.
        setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (array.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // The attribute value indexes Mode.values(): 0 DISABLED, 1 PULL_FROM_START, 2
            // PULL_FROM_END, 3 BOTH. Any value outside 0 to 3 throws.
            mode = Mode.values()[array.getInt(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        // The subclass hook runs before recycle, while the array is still readable.
        readStyleAttributes(array);
        array.recycle();

        // 60 dp in pixels; at density 3 this is 180 px.
        headerSize = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new ImageView(context);
        headerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        headerView.setImageResource(R.drawable.bird_loading_anim);
        headerView.setId(R.id.pull_to_refresh_image_2);
        // The header: its image, and a line of text under it that a list may set (pull_tip).
        FrameLayout header = new FrameLayout(context);
        header.addView(headerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TextView tip = new TextView(context);
        tip.setId(R.id.pull_tip);
        header.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        // At this point refreshableViewWrapper is still null, so the overridden addView puts the
        // header into this layout as its first child.
        addView(header, isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, headerSize)
                : new LayoutParams(headerSize, LayoutParams.MATCH_PARENT));

        // The refreshable view receives the same XML attributes as this container.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The child is the wrapper itself, so it also goes to this layout, after the header.
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // From here on the header sits outside the visible area until the layout is scrolled.
        updateHeaderPadding();
    }

    /** A child from the layout file goes into the refreshable view, which then holds the list. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The header and the wrapper, added before or as the wrapper, stay in this layout. A later
        // child goes to the refreshable view only when that view is a ViewGroup.
        if (refreshableViewWrapper != null && child != refreshableViewWrapper && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Vertical when the subclass's direction is VERTICAL, the first constant of each direction enum. */
    final boolean isVertical() {
        return getPullToRefreshScrollDirection().ordinal() == 0;
    }

    public abstract Enum<?> getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected void readStyleAttributes(TypedArray array) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (!refreshing) {
                // When the mode changes outside a refresh, the header snaps back to hidden without
                // animation.
                setHeaderScroll(0);
            }
        }
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** Starts a refresh as a pull from the start would, and shows the header. */
    public void refresh() {
        // refresh() always refreshes from the start, so the header scrolls to -headerSize.
        pullingFromStart = true;
        setRefreshingInternal();
    }

    /** Asks for the next page, as a tap on a footer does. */
    public void loadMore() {
        onLoadMore();
    }

    public void onLoadMore() {
    }

    /** Called once a refresh starts, after the listeners. */
    public void onPullRefresh() {
    }

    protected void onRefreshStarted() {
        Drawable drawable = headerView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    protected void onRefreshingChanged(boolean refreshing) {
    }

    protected void onPullReleased() {
    }

    /** Ends the refresh and moves the header out of sight. */
    public void onRefreshComplete() {
        // The guard keeps repeated calls from reporting the change twice. The scroll back to 0
        // runs either way.
        if (refreshing) {
            refreshing = false;
            onRefreshingChanged(false);
            Drawable drawable = headerView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
        smoothScrollTo(0);
    }

    protected void onLayoutSizeChanged() {
    }

    /** Tells the listener that a refresh started, from the start or from the end. */
    protected void notifyRefresh(boolean fromStart) {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    protected final int getHeaderSize() {
        return headerSize;
    }

    private void setRefreshingInternal() {
        // A refresh already running is not started or reported again.
        if (refreshing) {
            return;
        }
        refreshing = true;
        onRefreshingChanged(true);
        onRefreshStarted();
        // With headerSize 180, a pull from the start scrolls to -180 to hold the header in view,
        // and a pull from the end scrolls to 180.
        smoothScrollTo(pullingFromStart ? -headerSize : headerSize);
        notifyRefresh(pullingFromStart);
        onPullRefresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onLayoutSizeChanged();
    }

    private void updateHeaderPadding() {
        if (isVertical()) {
            // The negative top padding puts the header above the visible area. A scroll of 0 hides
            // it, and a scroll of -headerSize shows it fully.
            setPadding(0, -headerSize, 0, 0);
        } else {
            setPadding(-headerSize, 0, 0, 0);
        }
    }

    final void setHeaderScroll(int value) {
        // The scroll is clamped to twice headerSize either way: with headerSize 180, -500 becomes
        // -360.
        int max = headerSize * 2;
        value = Math.max(-max, Math.min(max, value));
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    final int getHeaderScroll() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    final void smoothScrollTo(int value) {
        // Each frame interpolates linearly by elapsed time from the scroll at the call. Going from
        // -180 to 0, the scroll is -90 at 100 ms.
        final int from = getHeaderScroll();
        // When the scroll is already at the target, no frame is posted.
        if (from == value) {
            return;
        }
        final long start = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                float progress = Math.min(1f, (System.currentTimeMillis() - start) / (float) SMOOTH_SCROLL_DURATION_MS);
                setHeaderScroll(Math.round(from + (value - from) * progress));
                if (progress < 1f) {
                    // Frames are reposted until progress reaches 1, so the last frame lands
                    // exactly on value.
                    postOnAnimation(this);
                }
            }
        });
    }

    private boolean isReadyForPull() {
        // The container is ready when either allowed edge is ready.
        return (mode.permitsPullFromStart() && isReadyForPullStart())
                || (mode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In DISABLED mode nothing is intercepted, so the children get every touch.
        if (mode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends any drag, and these events are passed to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once dragging, the container takes the remaining moves without checking again.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotion = initialMotion = isVertical() ? event.getY() : event.getX();
                    lastMotionOther = isVertical() ? event.getX() : event.getY();
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && isReadyForPull()) {
                    float motion = isVertical() ? event.getY() : event.getX();
                    float other = isVertical() ? event.getX() : event.getY();
                    float diff = motion - lastMotion;
                    // A pull needs movement beyond the slop that is larger along the axis than
                    // across it. Vertically, with a slop of 16, dy 20 and dx 5 passes, while dy 20
                    // and dx 30 does not.
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(other - lastMotionOther)) {
                        // A positive diff (finger moving down or right) pulls from the start, and
                        // a negative diff pulls from the end. Each needs its own mode permission
                        // and edge readiness.
                        if (mode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                            lastMotion = motion;
                            beingDragged = true;
                            pullingFromStart = true;
                        } else if (mode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotion = motion;
                            beingDragged = true;
                            pullingFromStart = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning true on the move that starts the drag sends the rest of the gesture to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        // During a refresh, any event that reaches here is consumed and changes nothing.
        if (refreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The container claims the down event only when ready, recording where it began.
                if (isReadyForPull()) {
                    lastMotion = initialMotion = isVertical() ? event.getY() : event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = isVertical() ? event.getY() : event.getX();
                    // The min and max keep the scroll on the pull's own side. From the start, a
                    // down at 100 and a move to 300 give -200, which scrolls to -100 after
                    // FRICTION.
                    float distance = pullingFromStart ? Math.min(initialMotion - lastMotion, 0)
                            : Math.max(initialMotion - lastMotion, 0);
                    setHeaderScroll(Math.round(distance / FRICTION));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // The subclass hook runs before the refresh-or-return decision.
                    onPullReleased();
                    // With headerSize 180, a scroll of -100 springs back. A 360 px pull reaches
                    // -180 and starts a refresh.
                    if (Math.abs(getHeaderScroll()) >= headerSize) {
                        setRefreshingInternal();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
