package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;

import com.netease.cartoonreader.R;

/**
 * The error state of a LoadingStateLayout; tapping it reloads.
 */
public class ErrorView extends PullLoadingView {

    public ErrorView(Context context, LoadingStateLayout owner) {
        super(context, owner);
        show(R.string.pull_error, false);
    }
}
