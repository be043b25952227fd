/*
 * A vertical pull-to-refresh container around a RecyclerView, built as an ExposureRecyclerView,
 * that turns gestures and scrolling into LoadingListener callbacks. A pull down calls onRefresh
 * once refresh is enabled, a PullLayoutManager has been captured, it reports the top and the extra
 * condition holds. On each scroll, if loading is on and load-more is enabled, onReachBottom is
 * called when the layout manager reports the bottom. The loading flag is mirrored into the
 * adapter's footer when the adapter is an ItemAnimatable; clearExposure also calls onLoadMore.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import app.core.ExtraConditionListener;
import app.core.ImageLoader2;
import app.core.ItemAnimatable;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PullContainer;
import app.core.PullLayoutManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.exposurestatis.view.ExposureRecyclerView;

/**
 * A pull-to-refresh container wrapping a RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullContainer<RecyclerView> {

    /**
     * Filled from the RecyclerView's layout manager on each onScrolled call, not by
     * setLayoutManager, so it stays null until the first scroll event and a pull is refused until
     * then.
     */
    private PullLayoutManager pullLayoutManager;
    /**
     * While false, reaching the bottom does not call onReachBottom; the setters below also drive
     * the adapter footer from it.
     */
    private boolean loading;
    /**
     * Cleared only by disableRefresh; nothing here sets it back to true.
     */
    private boolean refreshEnabled = true;
    /**
     * Cleared only by disableLoadMore, which also hides the footer.
     */
    private boolean loadMoreEnabled = true;
    private LoadingListener loadingListener;
    private ExtraConditionListener extraCondition;

    public PullToRefreshRecyclerView(@NonNull Context context) {
        super(context);
        setupListeners();
    }

    public PullToRefreshRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    private void setupListeners() {
        ((RecyclerView) refreshableView).addOnScrollListener(scrollListener);
        setOnRefreshListener(new PullContainer.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullContainer<RecyclerView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullContainer<RecyclerView> refreshView) {
                if (loadingListener != null) {
                    loadingListener.onRefresh();
                }
            }
        });
    }

    @Override
    @NonNull
    public ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    @NonNull
    public View createView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    @NonNull
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new ExposureRecyclerView(context, attrs);
        recyclerView.setId(R.id.recyclerview);
        return recyclerView;
    }

    @Override
    public boolean isReadyForPull() {
        // Checked in order: refresh switch, a captured layout manager, the top position, then the
        // extra condition.
        if (!refreshEnabled) {
            return false;
        }
        if (pullLayoutManager == null) {
            return false;
        }
        return pullLayoutManager.isAtTop() && isExtraConditionMet();
    }

    @Override
    public boolean isPullEndEnabled() {
        return false;
    }

    @Override
    public void clearExposure() {
        if (loadingListener != null) {
            loadingListener.onLoadMore();
        }
    }

    public void setLoading(boolean loading) {
        // resetLoadingState runs before the flag changes; applyLoading skips it but sets the
        // footer the same way.
        resetLoadingState();
        this.loading = loading;
        if (!this.loading) {
            hideLoadingFooter();
        } else {
            showLoadingFooter();
        }
    }

    public void setLoadingValue(@Nullable Object value) {
        // null counts as not loading.
        if (value == null) {
            setLoading(false);
            return;

        }
        // A Boolean is taken as is, and a String means loading only when non-empty, so "" gives
        // false; any other type keeps the previous flag and applies it again.
        if (value instanceof Boolean) {
            this.loading = (boolean) value;
        }
        if (value instanceof String) {
            this.loading = !TextUtils.isEmpty((String) value);
        }
        setLoading(this.loading);
    }

    public void updateLoadingValue(@Nullable Object value) {
        // Same conversion as setLoadingValue, but applied through applyLoading, so
        // resetLoadingState is not called.
        if (value == null) {
            applyLoading(false);
            return;
        }
        if (value instanceof Boolean) {
            this.loading = (boolean) value;
        }
        if (value instanceof String) {
            this.loading = !TextUtils.isEmpty((String) value);
        }
        applyLoading(this.loading);
    }

    public void applyLoading(boolean loading) {
        this.loading = loading;
        if (!this.loading) {
            hideLoadingFooter();
        } else {
            showLoadingFooter();
        }
    }

    public void disableLoadMore() {
        // The flag stops onReachBottom calls in onScrolled, and the footer is hidden right away.
        loadMoreEnabled = false;
        hideLoadingFooter();
    }

    public void disableRefresh() {
        refreshEnabled = false;
    }

    private void hideLoadingFooter() {
        // Does nothing when there is no adapter or it is not an ItemAnimatable.
        if (getAdapter() != null) {
            getAdapter().setLoading(false);
        }
    }

    private void showLoadingFooter() {
        if (getAdapter() != null) {
            getAdapter().setLoading(true);
        }
    }

    /**
     * 可加载数据的标志
     */
    private boolean isExtraConditionMet() {
        // A null listener means no extra gate, so readiness rests on the top position alone.
        return (extraCondition == null || (extraCondition != null && extraCondition.isMet()));
    }

    private ItemAnimatable getAdapter() {
        if (((RecyclerView) getRefreshableView()).getAdapter() instanceof ItemAnimatable) {
            return (ItemAnimatable) ((RecyclerView) getRefreshableView()).getAdapter();
        }
        return null;
    }

    public void setOnLoadingListener(LoadingListener loadinglistener) {
        this.loadingListener = loadinglistener;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        ((RecyclerView) refreshableView).setHasFixedSize(hasFixedSize);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        ((RecyclerView) refreshableView).setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        ((RecyclerView) refreshableView).setAdapter(adapter);
    }

    public void setOnExtraCondition(ExtraConditionListener extraCondition) {
        this.extraCondition = extraCondition;
    }

    /**
     * Called at the end of every onScrolled, after any onReachBottom; empty here so subclasses can
     * override it.
     */
    protected void onScrollChanged() {

    }

    public interface LoadingListener {
        void onRefresh();

        void onReachBottom();

        void onLoadMore();
    }

    @Nullable
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Idle and dragging states call clearDiskCacheIfNeeded; any other state, such as
            // settling, calls clearMemory.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ImageLoader2.clearDiskCacheIfNeeded(recyclerView.getContext());
            } else {
                ImageLoader2.clearMemory(recyclerView.getContext());
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx,
                               int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast requires the layout manager to implement PullLayoutManager, such as
            // PullLinearLayoutManager or PullGridLayoutManager.
            pullLayoutManager = (PullLayoutManager) recyclerView.getLayoutManager();
            // Each scroll event that finds the end in view calls onReachBottom again while loading
            // stays true, so the listener may see several calls.
            if (loadMoreEnabled && loading && pullLayoutManager.isAtBottom()) {
                if (loadingListener != null) {
                    loadingListener.onReachBottom();
                }
            }
            onScrollChanged();
        }
    };


    /**
     * Whether a long pull opens the page behind the list (the home page's drop banner): the header's
     * tip, which tells how far to pull, shows only then. The value is not used.
     */
    public void setLoadingState(boolean pullOpensPage, @Nullable Object value) {
        // Searched in this container's own view tree; if the tip is absent, nothing happens.
        View tip = findViewById(R.id.pull_tip);
        if (tip != null) {
            tip.setVisibility(pullOpensPage ? View.VISIBLE : View.GONE);
        }
    }
}
