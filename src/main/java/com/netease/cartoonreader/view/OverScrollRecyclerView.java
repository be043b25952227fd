/*
 * A RecyclerView that adds pull-to-refresh and load-more behaviour. Touch events pass through
 * dispatchTouchEvent, which drives a small state machine (idle, pulling, returning, loading).
 * While pulling, the top margin of a container view inside the first child grows, and the margin
 * change is reported as a scale factor. On release, a ValueAnimator eases the margin back to
 * headerHeight, and onRefresh fires at the end only if the release went past the halfway mark. A
 * scroll listener calls onLoadMore near the bottom, and setHasMore/setLoadResult reset the state
 * and toggle the adapter's loading footer.
 */
package com.netease.cartoonreader.view;

import app.core.ItemAnimatable;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.PullLayoutManager;
import app.core.StyleableIds;
import app.core.CommonUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

public class OverScrollRecyclerView extends RecyclerView {
    private View headerView;
    private RelativeLayout container;
    private int lastTouchY;
    private Context context;
    private int touchSlop;
    private int currentTopMargin;
    private int screenWidth;
    private ValueAnimator animator;
    private int state;
    private PullLayoutManager layoutManager;
    /**
     * These are static, so their values are shared by every instance and are overwritten on each
     * attach or inflation.
     */
    private static int maxPullDistance, maxTopMargin;
    private static final float DRAG_FACTOR = 0.4f;
    private static int headerHeight;
    private static final long ANIMATION_DURATION = 300;
    public static final int STATE_IDLE = 0, STATE_PULLING = 1, STATE_RETURNING = 2, STATE_LOADING = 3;
    private OnScaleListener scaleListener;
    private OnLoadingListener loadingListener;
    private boolean hasMore;
    private int scaleRange;
    private boolean overScrollEnabled = true, loadMoreEnabled = true;

    public OverScrollRecyclerView(@NonNull Context context, @Nullable2 AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable2 AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.OverScrollRecyclerView, 0, 0);
            // Reads styleable index 0 in pixels, defaulting to 0, and only when attributes are
            // supplied; otherwise headerHeight keeps its previous static value.
            headerHeight = typedArray.getDimensionPixelSize(0, 0);
            typedArray.recycle();
        }
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // scaleRange is the margin travel that maps to a scale factor of 1; for example, a 1080 px
        // wide screen gives 608.
        scaleRange = (int) (screenWidth * 0.563f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnScrollListener(scrollListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViews();
        maxPullDistance = CommonUtils.dpToPx(context, 140.0f);
        maxTopMargin = maxPullDistance + headerHeight;
        // The animator is built only here, so handleRelease depends on the view having been
        // attached first.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                float animatedFraction = (float) valueAnimator.getAnimatedValue();
                // The end of the animation is detected by checking for a fraction of exactly 1.
                // Refresh is reported only for a release that reached the loading state, and then
                // the state returns to idle.
                if (animatedFraction == 1) {
                    if (loadingListener != null && state == STATE_LOADING) {
                        loadingListener.onRefresh();
                    }
                    state = STATE_IDLE;
                }
                // This interpolates linearly from the release margin down to headerHeight; for
                // example, 300 and 100 at fraction 0.5 give 200.
                int topMargin = (int) (currentTopMargin - (animatedFraction * (currentTopMargin - headerHeight)));
                updateTopMargin(topMargin);
            }
        });
    }

    /**
     * The header and container are looked up inside whatever view is currently child 0, so both
     * are null when the list has no children.
     */
    public void findViews() {
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            headerView = firstChild.findViewById(R.id.header);
            container = firstChild.findViewById(R.id.container);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = handleRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                handled = handleMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                handled = handleRelease();
                break;
        }
        // Y is recorded after handling, so handleMove measures only the change since the previous
        // event, including an ACTION_DOWN.
        lastTouchY = (int) ev.getY();
        // Consuming the event here keeps RecyclerView from also scrolling on the starting move or
        // on the release of a pull.
        if (handled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean handleMove(@NonNull MotionEvent ev) {
        if (container == null || headerView == null) {
            findViews();
        }
        int distanceY = (int) (ev.getY() - lastTouchY);
        switch (state) {
            case STATE_LOADING:
            case STATE_RETURNING:
                break;
            case STATE_PULLING:
                applyPull(distanceY);
                break;
            case STATE_IDLE:
                // A pull starts only when the header sits at the very top and a single downward
                // move step exceeds the touch slop. Only this first step is consumed; later
                // pulling moves return false and still reach the superclass.
                if (headerView != null && headerView.getTop() == 0 && distanceY > 0 && Math.abs(distanceY) > touchSlop) {
                    state = STATE_PULLING;
                    applyPull(distanceY);
                    return true;
                }
                break;
        }
        return false;
    }

    private void applyPull(int distanceY) {
        findViews();
        if (container != null) {
            // Finger travel is damped to 40 percent; for example, a margin of 100 with a 50 px
            // move becomes 120. The result is then clamped between headerHeight and maxTopMargin.
            int newTopMargin = ((LinearLayout.LayoutParams) container.getLayoutParams()).topMargin + (int) (distanceY * DRAG_FACTOR);
            if (newTopMargin > maxTopMargin) {
                currentTopMargin = maxTopMargin;
            } else if (newTopMargin < headerHeight) {
                currentTopMargin = headerHeight;
            } else {
                currentTopMargin = newTopMargin;
            }
            updateTopMargin(currentTopMargin);
        }
    }

    private void updateTopMargin(int newTopMargin) {
        if (container != null) {
            if (scaleListener != null) {
                // The scale reported is the extra margin divided by scaleRange, so 0 means at
                // rest; for example, 304 px over 608 gives 0.5.
                scaleListener.onScale((newTopMargin - headerHeight) * 1.0f / scaleRange);
            }
            LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            currentParams.topMargin = newTopMargin;
            container.setLayoutParams(currentParams);
        }
    }

    @NonNull
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This cast requires the list to use a PullLayoutManager.
            layoutManager = (PullLayoutManager) recyclerView.getLayoutManager();
            if (loadMoreEnabled) {
                // onLoadMore fires on every scroll callback that finds the list at the bottom
                // while more items are expected.
                if (hasMore && layoutManager.isAtBottom()) {
                    if (loadingListener != null) {
                        loadingListener.onLoadMore();
                    }
                }
            }
        }
    };

    public boolean handleRelease() {
        if (state == STATE_PULLING) {
            // The release decision uses the margin actually applied to the container, not
            // currentTopMargin.
            int currentTopPadding = ((LinearLayout.LayoutParams) container.getLayoutParams()).topMargin;
            int padding = currentTopPadding - headerHeight;
            // A release counts as a refresh only past half of maxPullDistance; for example, with
            // 280 px that threshold is 140 px of extra margin.
            if (padding > maxPullDistance / 2) {
                state = STATE_LOADING;
            } else {
                state = STATE_RETURNING;
            }
            // Cancelling before starting restarts the animation from fraction 0, even when a
            // return is already running.
            animator.cancel();
            animator.start();
            return true;
        }
        return false;
    }

    public interface OnScaleListener {
        void onScale(float scaleFactor);
    }

    public interface OnLoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setOnScaleListener(OnScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setHasMore(boolean hasMore) {
        // Resetting to idle ends any loading or returning state, so new pulls are accepted again.
        this.state = STATE_IDLE;
        this.hasMore = hasMore;
        if (!this.hasMore) {
            hideLoadingFooter();
        } else {
            showLoadingFooter();
        }
    }

    public void setLoadResult(@Nullable2 Object result) {
        if (result == null) {
            setHasMore(false);
            return;
        }
        // A Boolean is used directly, and a String means more data only when it is non-empty. Any
        // other type leaves the previous hasMore unchanged before it is reapplied.
        if (result instanceof Boolean) {
            hasMore = (Boolean) result;
        }
        if (result instanceof String) {
            hasMore = !TextUtils.isEmpty((String) result);
        }
        setHasMore(hasMore);
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        hideLoadingFooter();
    }

    public void disableOverScroll() {
        overScrollEnabled = false;
    }

    /**
     * The adapter must implement ItemAnimatable; without an adapter, the footer call is skipped.
     */
    private void hideLoadingFooter() {
        if (getAdapter() != null) {
            ((ItemAnimatable) getAdapter()).setLoadingVisible(false);
        }
    }

    private void showLoadingFooter() {
        if (getAdapter() != null) {
            ((ItemAnimatable) getAdapter()).setLoadingVisible(true);
        }
    }
}
