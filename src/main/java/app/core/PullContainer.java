package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

/**
 * Pull-to-refresh container whose subclasses make the content in createView and say in
 * isReadyForPull when it shows its start. Pulls go to an OnRefreshListener2 by direction.
 */
public abstract class PullContainer<T extends View> extends PullToRefreshBase<T> {

    public enum ScrollDirection {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullContainer<V> refreshView);

        void onPullUpToRefresh(PullContainer<V> refreshView);
    }

    private OnRefreshListener2<T> refreshListener2;

    public PullContainer(Context context) {
        super(context);
    }

    public PullContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullContainer(Context context, Mode mode) {
        super(context, mode);
    }

    public abstract View createView(Context context, AttributeSet attrs);

    public abstract boolean isReadyForPull();

    @SuppressWarnings("unchecked")
    @Override
    protected final T createRefreshableView(Context context, AttributeSet attrs) {
        return (T) createView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isReadyForPull();
    }

    /** The containers know only where their content starts, so pulls come from the start. */
    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    public boolean isPullEndEnabled() {
        return getMode() == Mode.PULL_FROM_END || getMode() == Mode.BOTH;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
    }

    @Override
    protected void notifyRefresh(boolean fromStart) {
        super.notifyRefresh(fromStart);
        if (refreshListener2 != null) {
            if (fromStart) {
                refreshListener2.onPullDownToRefresh(this);
            } else {
                refreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Ends the running refresh. */
    public void refreshComplete() {
        onRefreshComplete();
    }

    /** Ends a refresh that is still shown before a new loading state is set. */
    protected void resetLoadingState() {
        if (isRefreshing()) {
            onRefreshComplete();
        }
    }

    /** Hook for containers whose content reports exposures. */
    public void clearExposure() {
    }

    /** Told while the list is pulled (scale is the pull over the header's size, distance in pixels) and when the pull is let go. */
    public interface OnPullListener {
        void onPull(float scale, int distance);

        void onPullRelease();
    }

    private OnPullListener pullListener;

    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int distance = Math.max(Math.abs(l), Math.abs(t));
        if (pullListener != null && getHeaderSize() > 0) {
            pullListener.onPull(distance / (float) getHeaderSize(), distance);
        }
    }

    @Override
    protected void onPullReleased() {
        super.onPullReleased();
        if (pullListener != null) {
            pullListener.onPullRelease();
        }
    }
}
