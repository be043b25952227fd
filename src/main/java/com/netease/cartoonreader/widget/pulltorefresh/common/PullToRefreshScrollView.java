/*
 * Supplies a vertical scroll view as the refreshable content of the pull-to-refresh container, and
 * answers the base class's questions about whether that content sits at its top or bottom edge.
 * createRefreshableView builds the view through createScrollView, and both readiness checks
 * compare the view's scroll offset against its first child's height. On API 9 and later the view
 * is an inner subclass that, after normal over-scroll handling, passes each over-scroll and the
 * content's scrollable range to OverScrollHelper along with this container.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadMoreScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    public PullToRefreshScrollView(@NonNull Context context) {
        super(context);
    }

    public PullToRefreshScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @NonNull
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected LoadMoreScrollView createScrollView(Context context, AttributeSet attrs) {
        LoadMoreScrollView scrollView;

        // GINGERBREAD is API 9, where View.overScrollBy first exists, so older devices get the
        // plain scroll view without the over-scroll hook.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new OverScrollScrollView(context, attrs);
        } else {
            scrollView = new LoadMoreScrollView(context, attrs);
        }
        // Both branches get the same fixed resource id, so the content can be looked up by id
        // whichever class was built.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only when the content is scrolled exactly to its top.
        return ((LoadMoreScrollView)refreshableView).getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        LoadMoreScrollView scrollView = (LoadMoreScrollView)refreshableView;
        View scrollViewChild = scrollView.getChildAt(0);
        if (scrollViewChild != null) {
            // The container's own height is used here; with a 2000px child and an 800px container,
            // pulling from the end is allowed once scrollY reaches 1200.
            return ((LoadMoreScrollView)this.refreshableView).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        } else {
            // With no child there is no bottom edge, so a pull from the end never starts.
            return false;
        }
    }

    public void setOnLastVisibleListener(LoadMoreScrollView.OnLastItemVisibleListener listener) {
        // The cast holds because createScrollView only ever returns a LoadMoreScrollView or a
        // subclass of it.
        LoadMoreScrollView scrollView = (LoadMoreScrollView)getRefreshableView();
        scrollView.setOnLastItemVisibleListener(listener);
    }

    @TargetApi(9)
    final class OverScrollScrollView extends LoadMoreScrollView {

        public OverScrollScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {

            // The superclass runs first so normal scrolling and clamping still happen, and its
            // result is returned unchanged.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);

            // Let the pull-to-refresh container react to over-scrolling of its content
            OverScrollHelper.overScrollBy(PullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getOverScrollRange(), isTouchEvent);

            return returnValue;
        }

        private int getOverScrollRange() {
            // Range is the child's height minus the padded inner height: a 2000px child in a 900px
            // view with 50px top and bottom padding gives 1200; a shorter child gives 0, as does
            // having no child.
            return this.getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight()
                    - (getHeight() - getPaddingBottom() - getPaddingTop())) : 0;
        }
    }
}
