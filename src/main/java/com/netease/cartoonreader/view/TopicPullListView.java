/*
 * Supplies a vertical pull-to-refresh wrapper around a topic list: the base class asks
 * createRefreshableView for its inner view, which builds a list variant chosen by platform level.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cartoonreader.widget.pulltorefresh.common.LoadingAdapterViewBaseWrap;

public class TopicPullListView extends LoadingAdapterViewBaseWrap {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public TopicPullListView(Context context) {
        this(context, null);
    }

    public TopicPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected TopicListView createListView(Context context, AttributeSet attrs) {
        TopicListView lv = null;
        lv = newListViewForSdk(context, attrs);
        // Gives the list the platform's standard list id, so lookups by that id find it.
        lv.setId(android.R.id.list);
        return lv;
    }

    protected TopicListView newListViewForSdk(Context context, AttributeSet attrs) {
        TopicListView lv;
        // Gingerbread and newer get the over-scroll variant, while older platforms get the other
        // variant; both receive this wrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new OverScrollTopicListView(this, context, attrs);
        } else {
            lv = new ScrollSafeTopicListView(this, context, attrs);
        }
        return lv;
    }

}
