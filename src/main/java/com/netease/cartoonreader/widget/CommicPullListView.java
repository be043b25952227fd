/*
 * PullToRefreshListView subclass that adds no behavior; its one-argument constructor passes null
 * attributes to the two-argument one.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshListView;

public class CommicPullListView extends PullToRefreshListView {
    public CommicPullListView(Context context) {
        this(context,null);
    }

    public CommicPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
