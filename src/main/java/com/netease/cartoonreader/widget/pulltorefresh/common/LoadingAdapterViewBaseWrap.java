/*
 * Pull-to-refresh list that keeps a single loading state and shows it as a footer. When the
 * wrapped view is a ListView, one AutoFillListLinearLayout footer holds five status views:
 * loading, load more, empty, tip and error. updateViewState hides them all, shows the one matching
 * state, sets the footer's measure mode and asks the list to lay out again. The public show
 * methods, onLoadMore and setNoMoreData change state and then call updateViewState. Scroll and
 * last-item callbacks from the base class drive the load-more footer and the LoadingListener.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.library.EmptyView;
import com.netease.cartoonreader.widget.pulltorefresh.library.EmptyView2;
import com.netease.cartoonreader.widget.pulltorefresh.library.LoadMoreView;
import com.netease.cartoonreader.widget.pulltorefresh.library.LoadingView;
import com.netease.cartoonreader.widget.pulltorefresh.library.TipView;

public abstract class LoadingAdapterViewBaseWrap<T extends AbsListView> extends PullToRefreshAdapterViewBase<T> {

    /**
     * Values for state. STATE_IDLE is the only one from which the last-item callback starts a
     * load-more, and it is handled by the default branch of updateViewState.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_TIP = 3;
    public static final int STATE_EMPTY = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_LOAD_MORE = 6;

    /**
     * Error code passed to the error view; it is used only after showErrorWithCode has set
     * hasErrorCode.
     */
    private int errorCode;
    private boolean hasErrorCode;
    private int state = STATE_IDLE;
    /**
     * Together with noMoreData, decides in the idle branch of updateViewState whether the
     * load-more view is shown.
     */
    private boolean loadFinished;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean canRefresh = true;
    private AutoFillListLinearLayout footerContainer;
    private LoadMoreView loadMoreView;
    private TipView tipView;
    private EmptyView2 emptyView2;

    private EmptyView errorView;
    private LoadingListener loadingListener;
    private Context context;
    private LoadingView loadingView;
    /**
     * When false, the idle branch of updateViewState never makes the load-more view visible.
     */
    private boolean loadMoreVisible = true;

    public LoadingAdapterViewBaseWrap(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoadingAdapterViewBaseWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoadingAdapterViewBaseWrap(Context context, Mode mode) {
        super(context, mode);
        this.context = context;
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs initViews again after inflation. The null check on footerContainer keeps the footer
        // from being added twice, while the listeners are simply set again and reset() returns to
        // idle.
        initViews();
    }

    private void initViews() {
        // The footer container and its children are only created once, and only for a ListView.
        if (refreshableView instanceof ListView && footerContainer == null) {
            ((ListView) refreshableView).setScrollingCacheEnabled(false);
            ((ListView) refreshableView).setAnimationCacheEnabled(false);
            footerContainer = new AutoFillListLinearLayout(context);
            footerContainer.setOrientation(LinearLayout.VERTICAL);
            footerContainer.setGravity(Gravity.CENTER);
            // Goes through the base class's setOnScrollListener, so this listener receives the
            // scroll events the base class forwards.
            setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    // Fires when every row, headers and footers included, fits on screen, e.g. 3
                    // items with 3 visible, and noMoreData is false. It then clears loadFinished
                    // and puts the finished image in the load-more view.
                    if (!noMoreData && (totalItemCount > 2) && visibleItemCount == totalItemCount) {
                        loadFinished = false;
                        showLoadMoreFinished();
                        updateViewState();
                    }
                }


            });
            ((ListView) refreshableView).addFooterView(footerContainer);
            addFooterViews();
        }
        // reset() runs on every call, even when no footer exists, leaving the state idle and
        // pulling disabled.
        reset();

        setOnRefreshListener(new OnRefreshListener<T>() {

            @Override
            public void onRefresh(PullToRefreshBase<T> refreshView) {
                if (loadingListener != null) {
                    loadingListener.onRefresh();
                }
            }

        });

        setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Starts a load-more only when load-more is enabled, noMoreData is true and the
                // state is idle. The state then stays STATE_LOAD_MORE until another method changes
                // it; any other case just shows the finished image.
                if (loadMoreEnabled && noMoreData && state == STATE_IDLE) {
                    state = STATE_LOAD_MORE;
                    if (loadingListener != null) {
                        loadingListener.onLoadMoreRequested();
                    }
                    startLoadMoreAnimation();
                } else {
                    showLoadMoreFinished();
                }
            }

        });

    }

    public void disableLoadMoreVisible() {
        loadMoreVisible = false;
    }

    private void startLoadMoreAnimation() {
        if (loadMoreView != null) {
            // A fresh drawable is set and started on each call. The cast requires that drawable
            // resource to inflate as an AnimationDrawable.
            ImageView loading = (ImageView) loadMoreView.findViewById(R.id.loading);
            loading.clearAnimation();
            loading.setImageDrawable(context.getResources().getDrawable(R.drawable.bird_loading_anim));
            ((AnimationDrawable) loading.getDrawable()).start();
        }
    }

    private void showLoadMoreFinished() {
        if (loadMoreView != null) {
            ImageView loading = (ImageView) loadMoreView.findViewById(R.id.loading);
            loading.clearAnimation();
            loading.setImageResource(R.drawable.loading_img_wuyaover);
        }

    }

    /**
     * The order of addView sets the footer's top-to-bottom order. updateViewState shows at most
     * one of these views at a time.
     */
    private void addFooterViews() {
        loadingView = new LoadingView(context, this);
        footerContainer.addView(loadingView);
        loadMoreView = new LoadMoreView(context, this);
        footerContainer.addView(loadMoreView);
        emptyView2 = new EmptyView2(context, this);
        footerContainer.addView(emptyView2);
        tipView = new TipView(context, this);
        footerContainer.addView(tipView);
        errorView = new EmptyView(context);
        footerContainer.addView(errorView);

    }

    private void hideAllViews() {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView2 != null) {
            emptyView2.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void updateViewState() {
        // Every status view is hidden first, so each branch below needs to show only one.
        hideAllViews();
        if (footerContainer == null) {
            return;
        }
        // The status states use the fill-leftover mode (enableNormalMode), while load-more and
        // idle measure the footer the usual way.
        switch (state) {
            case STATE_LOADING:
                footerContainer.enableNormalMode();
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showLoading();
                }
                break;
            case STATE_TIP:
                footerContainer.enableNormalMode();
                if (tipView != null) {
                    tipView.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_ERROR:
                footerContainer.enableNormalMode();
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                    if (hasErrorCode) {
                        errorView.setErrorCode(errorCode);
                    }
                }
                break;
            case STATE_EMPTY:
                footerContainer.enableNormalMode();
                if (emptyView2 != null) {
                    emptyView2.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_LOAD_MORE:
                footerContainer.enableFillRemainingMode();
                if (loadMoreView != null) {
                    loadMoreView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // In the idle state the load-more view is shown only when noMoreData or
                // loadFinished is true and loadMoreVisible allows it.
                if (!noMoreData && !loadFinished) {
                    footerContainer.enableFillRemainingMode();
                    loadMoreView.setVisibility(View.GONE);
                } else {
                    footerContainer.enableFillRemainingMode();
                    if (loadMoreVisible) {
                        loadMoreView.setVisibility(View.VISIBLE);
                    }

                }
                break;
        }
        // Notifying the adapter makes the list lay out its rows again, footer included, with the
        // new visibility.
        ListAdapter adapter = ((AbsListView) refreshableView).getAdapter();
        if (adapter != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }

        // Measures the footer at once with size-0 unspecified specs, so its own onMeasure applies
        // the new mode.
        footerContainer.measure(0, 0);
    }

    @Nullable
    public BaseAdapter getAdapter() {
        ListAdapter adapter = ((AbsListView) refreshableView).getAdapter();
        if (adapter != null && adapter instanceof BaseAdapter) {
            return (BaseAdapter) adapter;
        }
        return null;
    }

    public void notifyDataChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // Triggers are ignored while loading or loading more, so repeated calls do not reach the
        // listener's onLoadMore twice.
        if (state == STATE_IDLE || state == STATE_EMPTY || state == STATE_TIP || state == STATE_ERROR) {
            state = STATE_LOADING;
            updateViewState();
            if (loadingListener != null) {
                loadingListener.onLoadMore();
            }
        }
    }

    @Override
    public void onPullRefresh() {
        // Forces the idle state first, so the guard in onLoadMore passes and every pull starts a
        // load.
        state = STATE_IDLE;
        noMoreData = false;
        onLoadMore();
    }

    public void showEmptyState() {
        // Each show method disables pulling before switching state; setNoMoreData turns pulling
        // back on.
        setMode(Mode.DISABLED);
        state = STATE_EMPTY;
        updateViewState();
    }

    public void showNoMoreState() {
        setMode(Mode.DISABLED);
        state = STATE_TIP;
        updateViewState();
    }

    public void showTipText(int resId) {
        setMode(Mode.DISABLED);
        state = STATE_TIP;
        // tipView exists only after initViews ran with a ListView; the text is set before the
        // footer is shown.
        tipView.setTipText(resId);
        updateViewState();

    }

    public void showErrorState() {
        setMode(Mode.DISABLED);
        state = STATE_ERROR;
        updateViewState();
    }

    public void showErrorWithCode(int code) {
        setMode(Mode.DISABLED);
        state = STATE_ERROR;
        hasErrorCode = true;
        errorCode = code;
        updateViewState();
    }

    public void setNoMoreData(boolean noMoreData) {
        if (canRefresh) {
            // Pulling is turned back on only if disablePullRefresh has not been called.
            setMode(Mode.PULL_FROM_START);
        }
        this.noMoreData = noMoreData;
        state = STATE_IDLE;
        // When more data may come, the load-more image is set to its finished picture. When
        // noMoreData is true, loadFinished is set so the idle branch shows the load-more view.
        if (!this.noMoreData) {
            showLoadMoreFinished();
        } else {
            loadFinished = true;
        }
        updateViewState();
    }

    /**
     * Boolean values are used as they are, and a String counts as true when it is non-empty.
     * Anything else, null included, gives false: "" gives false, "x" true, Integer 1 false.
     */
    public void setNoMoreDataValue(Object value) {
        noMoreData = false;
        if (value instanceof Boolean) {
            noMoreData = (Boolean) value;
        }
        if (value instanceof String) {
            noMoreData = !TextUtils.isEmpty((String) value);
        }
        setNoMoreData(noMoreData);
    }

    public void setNoMoreDataAndRefresh(Object value) {
        noMoreData = false;
        if (value instanceof Boolean) {
            noMoreData = (Boolean) value;
        }
        if (value instanceof String) {
            noMoreData = !TextUtils.isEmpty((String) value);
        }
        // refresh() runs before setNoMoreData, so the idle state and pull mode set there are
        // applied last.
        refresh();
        setNoMoreData(noMoreData);
    }

    public void reset() {
        state = STATE_IDLE;
        noMoreData = false;
        // Pulling stays disabled until setNoMoreData or one of its wrappers enables it.
        setMode(Mode.DISABLED);
        updateViewState();
    }

    public void disablePullRefresh() {
        canRefresh = false;
    }

    public void setOnLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Callbacks to the owner: onLoadMore when the state moves to loading, onRefresh on a pull
     * refresh, and onLoadMoreRequested when the last row becomes visible and a load-more starts.
     */
    public interface LoadingListener {
        public void onLoadMore();

        public void onRefresh();

        public void onLoadMoreRequested();
    }

}
