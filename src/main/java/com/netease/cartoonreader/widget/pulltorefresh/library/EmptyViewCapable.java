package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.view.View;

/**
 * A list that takes its empty view from a pull container instead of swapping it itself.
 */
public interface EmptyViewCapable {
    void setEmptyViewInternal(View emptyView);
}
