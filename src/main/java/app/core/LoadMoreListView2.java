/*
 * Wraps a pull-to-refresh list with a footer that shows one status view at a time, chosen from an
 * int state. When the refreshable view is a ListView, initViews builds the footer with a refresh
 * header, loading, empty, tip and error views, and wires the pull, scroll and last-item callbacks.
 * Callers move the state through startRefresh, finishLoad, the show methods and reset. Each change
 * goes through updateState, which picks the visible child and footer mode and then notifies the
 * adapter. OnLoadingListener receives the resulting refresh, reload and load-more requests.
 */
package app.core;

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

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.AutoFillListLinearLayout;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshAdapterViewBase;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;
import com.netease.cartoonreader.widget.pulltorefresh.library.EmptyView2;
import com.netease.cartoonreader.widget.pulltorefresh.library.LoadingView;

public abstract class LoadMoreListView2<T extends AbsListView> extends PullToRefreshAdapterViewBase<T> {
    /**
     * Values of state. Only STATE_IDLE allows a load-more, and startRefresh is ignored in
     * STATE_REFRESHING and STATE_LOADING_MORE.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_TIP = 3;
    public static final int STATE_EMPTY = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_LOADING_MORE = 6;

    private OnLoadingListener loadingListener;
    private int state = STATE_IDLE;
    private AutoFillListLinearLayout footerLayout;
    private LoadingView refreshHeader;
    private LoadingView loadingView;
    private EmptyView2 emptyView;
    private EmptyView errorView;
    private PullListErrorView tipView;
    /**
     * Tells whether another page exists. finishLoad sets it, and reset and onLoadComplete clear
     * it.
     */
    private boolean hasMore;
    private boolean loadMoreEnabled = true;
    private Context context;
    private boolean modeSwitchEnabled = true;
    private boolean showLoadingFooter = true;
    /**
     * Set only by finishLoad(true) and cleared only by onScroll, so it can keep the loading view
     * shown after a later finishLoad(false).
     */
    private boolean loadPending;
    private int errorCode;
    /**
     * Never cleared once showError(int) runs, so a later showError() still shows the last code.
     */
    private boolean hasErrorCode;

    public LoadMoreListView2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoadMoreListView2(Context context, PullContainer.Mode mode) {
        super(context, mode);
        this.context = context;
        initViews();
    }

    public LoadMoreListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // footerLayout is only built when refreshableView is a ListView, so a null footer means
        // initViews runs again after inflation.
        if (footerLayout == null) {
            initViews();
        }
    }

    private void initViews() {
        if (refreshableView instanceof ListView) {
            ((AbsListView) refreshableView).setScrollingCacheEnabled(false);
            ((AbsListView) refreshableView).setAnimationCacheEnabled(false);
            footerLayout = new AutoFillListLinearLayout(context);
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setGravity(Gravity.CENTER);

            setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when no page remains, the list has more than two items and all of them
                    // are visible at once. The pending flag is then dropped and the footer is
                    // redrawn without the loading view.
                    if (!hasMore && totalItemCount > 2 && visibleItemCount == totalItemCount) {
                        loadPending = false;
                        stopLoadingAnimation();
                        updateState();
                    }
                }
            });
            ((ListView) refreshableView).addFooterView(footerLayout);

            addChildViews();
        }
        // reset runs whether or not the footer was built, returning the widget to idle with
        // pulling disabled.
        reset();

        setOnRefreshListener(new PullContainer.OnRefreshListener<T>() {
            @Override
            public void onRefresh(PullToRefreshBase<T> refreshView) {
                if (loadingListener != null) {
                    loadingListener.onRefresh();
                }
            }
        });
        setOnLastItemVisibleListener(new PullContainer.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The state moves to STATE_LOADING_MORE before the listener is called, so repeated
                // last-item callbacks during the load fail this guard and only stop the animation.
                if (loadMoreEnabled && hasMore && state == STATE_IDLE) {
                    state = STATE_LOADING_MORE;
                    if (loadingListener != null) {
                        loadingListener.onLoadMore();
                    }
                    startLoadingAnimation();
                } else {
                    stopLoadingAnimation();
                }
            }
        });
    }

    /**
     * Affects only the idle branch of updateState; STATE_LOADING_MORE still shows the loading
     * view.
     */
    public void hideLoadingFooter() {
        showLoadingFooter = false;
    }

    private void startLoadingAnimation() {
        if (loadingView != null) {
            ImageView mProgress = (ImageView) loadingView.findViewById(R.id.loading);
            mProgress.clearAnimation();
            // The bd drawable must be an AnimationDrawable, or the cast on the next line throws.
            mProgress.setImageDrawable(context.getResources().getDrawable(R.drawable.bd));
            ((AnimationDrawable) mProgress.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingView != null) {
            ImageView mProgress = (ImageView) loadingView.findViewById(R.id.loading);
            mProgress.clearAnimation();
            // Swaps the animation for the static t5 image.
            mProgress.setImageResource(R.drawable.t5);
        }
    }

    private void addChildViews() {
        // Children stack in insertion order inside the vertical footer, from the refresh header at
        // the top to the error view at the bottom.
        refreshHeader = new LoadingView(context, this);
        footerLayout.addView(refreshHeader);

        loadingView = new LoadingView(context, this);
        footerLayout.addView(loadingView);

        emptyView = new EmptyView2(context, this);
        footerLayout.addView(emptyView);

        tipView = new PullListErrorView(context, this);
        footerLayout.addView(tipView);

        errorView = new EmptyView(context);
        footerLayout.addView(errorView);
    }

    /**
     * Null checks are needed because the children exist only when initViews found a ListView.
     */
    private void hideChildViews() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshHeader != null) {
            refreshHeader.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void updateState() {
        // Every child is hidden first, so each state shows at most one of them.
        hideChildViews();
        switch (state) {
            case STATE_REFRESHING: {
                footerLayout.enableNormalMode();
                if (refreshHeader != null) {
                    refreshHeader.setVisibility(View.VISIBLE);
                    refreshHeader.reset();
                }
            }
            break;
            case STATE_EMPTY: {
                footerLayout.enableNormalMode();
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            break;
            case STATE_TIP: {
                footerLayout.enableNormalMode();
                if (tipView != null) {
                    tipView.setVisibility(View.VISIBLE);
                }
            }
            break;
            case STATE_ERROR: {
                footerLayout.enableNormalMode();
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                    if (hasErrorCode) {
                        errorView.showMessage(errorCode);
                    }
                }
            }
            break;
            case STATE_LOADING_MORE: {
                footerLayout.enableFillRemainingMode();
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
            break;
            default: {
                // Example: finishLoad(true) leaves hasMore and loadPending true, so the footer
                // fills the remaining space and the loading view shows unless hideLoadingFooter
                // was called.
                if (hasMore || loadPending) {
                    footerLayout.enableFillRemainingMode();
                    if (showLoadingFooter) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached only with hasMore and loadPending both false, so the loading view is
                    // hidden and the footer fills the remaining space.
                    if (!loadPending) {
                        footerLayout.enableFillRemainingMode();
                        loadingView.setVisibility(View.GONE);
                    } else {
                        footerLayout.enableFullScreenMode();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }
        // The adapter is notified so the list lays out its footer again after the visibility
        // changes.
        ListAdapter listAdapter = ((AbsListView) refreshableView).getAdapter();
        if (listAdapter != null && listAdapter instanceof BaseAdapter) {
            ((BaseAdapter) listAdapter).notifyDataSetChanged();
        }
        // UNSPECIFIED specs let the footer measure to whatever size its visible child asks for.
        footerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Null when the list has no adapter or its adapter is not a BaseAdapter, so callers such as
     * refreshAdapter must check.
     */
    @Nullable
    public BaseAdapter getAdapter() {
        ListAdapter listAdapter = ((AbsListView) refreshableView).getAdapter();
        if (listAdapter != null && listAdapter instanceof BaseAdapter) {
            return (BaseAdapter) listAdapter;
        }
        return null;
    }

    public void refreshAdapter() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** A tap on a footer (the base's loadMore) starts the load. */
    @Override
    public void onLoadMore() {
        startRefresh();
    }

    /** A pull from the start hands its refresh to the list, which loads again from the first page. */
    @Override
    public void onPullRefresh() {
        onRefreshComplete();
        onLoadComplete();
    }

    public void startRefresh() {
        // Only the idle, empty, tip and error states may start a refresh. During STATE_REFRESHING
        // or STATE_LOADING_MORE the call does nothing, so onReload is not sent twice.
        if (state == STATE_IDLE || state == STATE_EMPTY || state == STATE_TIP || state == STATE_ERROR) {
            state = STATE_REFRESHING;
            updateState();
            if (loadingListener != null) {
                loadingListener.onReload();
            }
        }
    }

    /**
     * Forces STATE_IDLE first so the startRefresh guard always passes. The widget ends in
     * STATE_REFRESHING with hasMore false and onReload sent.
     */
    public void onLoadComplete() {
        state = STATE_IDLE;
        hasMore = false;
        startRefresh();
    }

    public void showEmpty() {
        // Each show method disables pulling; finishLoad is what turns pulling from the start back
        // on.
        setMode(PullContainer.Mode.DISABLED);
        state = STATE_EMPTY;
        updateState();
    }

    public void showTip() {
        setMode(PullContainer.Mode.DISABLED);
        state = STATE_TIP;
        updateState();
    }

    public void showTipText(int tipRes) {
        setMode(PullContainer.Mode.DISABLED);
        state = STATE_TIP;
        // The text is set before updateState, so the tip is shown with it already in place.
        tipView.setTipText(tipRes);
        updateState();
    }

    public void showError() {
        setMode(PullContainer.Mode.DISABLED);
        state = STATE_ERROR;
        updateState();
    }

    public void showError(int errorCode) {
        setMode(PullContainer.Mode.DISABLED);
        state = STATE_ERROR;
        hasErrorCode = true;
        this.errorCode = errorCode;
        updateState();
    }

    public void finishLoad(boolean hasMore) {
        // After disableModeSwitch, finishLoad keeps the current mode, so a list disabled by a show
        // method or reset stays unpullable.
        if (modeSwitchEnabled) {
            setMode(PullContainer.Mode.PULL_FROM_START);
        }
        this.hasMore = hasMore;
        state = STATE_IDLE;
        if (!this.hasMore) {
            stopLoadingAnimation();
        } else {
            loadPending = true;
        }
        updateState();
    }

    public void finishLoad(Object data) {
        // Boolean data gives its own value, a non-empty String gives true, and anything else,
        // including null, gives false. For example, "" yields false and "2" yields true.
        hasMore = false;
        if (data instanceof Boolean) {
            hasMore = ((Boolean) data).booleanValue();
        }
        if (data instanceof String) {
            hasMore = !TextUtils.isEmpty((String) data);
        }
        finishLoad(hasMore);
    }

    public void finishLoadAndUpdate(Object data) {
        hasMore = false;
        if (data instanceof Boolean) {
            hasMore = ((Boolean) data).booleanValue();
        }
        if (data instanceof String) {
            hasMore = !TextUtils.isEmpty((String) data);
        }
        // Ends the base's pull refresh before the footer state is updated.
        onRefreshComplete();
        finishLoad(hasMore);
    }

    /**
     * loadPending is left as it is, so a pending flag from finishLoad(true) survives a reset.
     */
    public void reset() {
        state = STATE_IDLE;
        hasMore = false;
        setMode(PullContainer.Mode.DISABLED);
        updateState();
    }

    public void disableModeSwitch() {
        modeSwitchEnabled = false;
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * onRefresh comes from a pull on the base, onReload from startRefresh, and onLoadMore from the
     * last item becoming visible while idle with more pages.
     */
    public interface OnLoadingListener {
        void onRefresh();

        void onReload();

        void onLoadMore();
    }

}
