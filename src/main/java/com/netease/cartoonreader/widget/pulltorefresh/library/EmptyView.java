package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * The error state of a list, with the error code when one is known.
 */
public class EmptyView extends PullLoadingView {

    public EmptyView(Context context) {
        super(context, (LoadingStateLayout) null);
        show(R.string.pull_error, false);
    }

    public void setErrorCode(int code) {
        ((TextView) findViewById(R.id.pull_text)).setText(getContext().getString(R.string.pull_error_code, code));
    }
}
