package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

/**
 * A state that shows a tip text; it keeps the last text it was given.
 */
public class TipView extends PullLoadingView {

    public TipView(Context context, PullToRefreshBase owner) {
        super(context, owner);
    }

    public TipView(Context context, LoadingStateLayout owner) {
        super(context, owner);
    }

    public void setTipText(int resId) {
        ((TextView) findViewById(R.id.pull_text)).setText(resId);
    }
}
