/*
 * Supplies the list that LoadMoreListView2 wraps for pulling: createRefreshableView builds a
 * ListView with the platform list id, choosing OverScrollListView on Gingerbread and later and
 * SafeListView below it. OverScrollListView forwards each over-scroll to OverScrollHelper together
 * with this outer view, while SafeListView catches IndexOutOfBoundsException thrown during drawing
 * or touch dispatch instead of letting it propagate. The pull direction is always vertical.
 */
package com.netease.cartoonreader.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.core.LoadMoreListView2;
import app.core.Nullable;
import app.core.PullContainer;

import com.netease.cartoonreader.widget.pulltorefresh.common.OverScrollHelper;
import com.netease.cartoonreader.widget.pulltorefresh.library.EmptyViewCapable;

public class ComicPullListView extends LoadMoreListView2
{
    public ComicPullListView(Context context)
    {
        this(context, null);
    }

    public ComicPullListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Nullable
    @Override
    public View createRefreshableView(Context context, AttributeSet attrs)
    {
        return createListView(context, attrs);
    }

    @Nullable
    @Override
    public PullContainer.Orientation getPullToRefreshScrollDirection()
    {
        return PullContainer.Orientation.VERTICAL;
    }

    @Nullable
    protected ListView createListView(Context context, AttributeSet attrs)
    {
        ListView listView = instantiateListView(context, attrs);
        // Gives the list the standard android.R.id.list id, so lookups by that id find it.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Nullable
    protected ListView instantiateListView(Context context, AttributeSet attrs)
    {
        // overScrollBy is a View method from API level 9, so only Gingerbread and later get the
        // subclass that overrides it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
        {
            return new OverScrollListView(context, attrs);
        }
        else
        {
            return new SafeListView(context, attrs);
        }
    }

    /**
     * Inner rather than static because it passes the enclosing ComicPullListView to
     * OverScrollHelper.
     */
    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollListView extends SafeListView
    {
        public OverScrollListView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent)
        {
            // Super runs first so the list's own over-scroll handling happens, then the deltas and
            // current scroll go to the helper; the super result is returned unchanged.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverScrollHelper.handleOverScroll(ComicPullListView.this, deltaX, scrollX,
                    deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }

    public class SafeListView extends ListView implements EmptyViewCapable
    {
        private boolean pendingLayout = false;

        public SafeListView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas)
        {
            // An IndexOutOfBoundsException while drawing children is printed and swallowed, so the
            // app keeps running and this frame's drawing stops at that point.
            try
            {
                super.dispatchDraw(canvas);
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev)
        {
            try
            {
                return super.dispatchTouchEvent(ev);
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }

            // Reached only after a swallowed exception; false reports the event as not handled.
            return false;
        }

        /**
         * Empty body: an empty view handed to this hook is not attached to the list.
         */
        @Override
        public void setEmptyViewInternal(View emptyView)
        {
        }
    }
}
