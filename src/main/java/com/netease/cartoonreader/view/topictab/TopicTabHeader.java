/*
 * Shows up to as many tab links as it has inflated TopicTabHeaderItem children, stacked
 * vertically, and works out from its own top offset how many rows have scrolled out of view.
 * setData must run first, because updateSelection and reportExposure do nothing while itemCount is
 * 0. updateSelection marks the rows above that offset as active, and reportExposure reports the
 * rows from that offset down. Both methods cache the first child's height.
 */
package com.netease.cartoonreader.view.topictab;

import app.core.NonNull;
import app.core.Nullable;
import com.netease.cartoonreader.transaction.data.TopicTabLink;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.exposurestatis.view.ExposureLinearLayout;

import java.util.List;

/**
 * Tab 头，用于垂直展示多个标题
 */
public class TopicTabHeader extends ExposureLinearLayout {
    private int itemCount;
    private int itemHeight;

    public TopicTabHeader(Context context) {
        super(context);
    }

    public TopicTabHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicTabHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(@NonNull List<TopicTabLink> datas) {
        final int childCount = getChildCount();
        itemCount = datas.size();
        // The count is capped at the number of existing children, so extra links are dropped. For
        // example, 5 links with 3 children binds 3, and 2 links with 3 children hides the third.
        if (itemCount > childCount) {
            itemCount = childCount;
        }
        for (int i = 0; i < childCount; i++) {
            TopicTabHeaderItem childView = (TopicTabHeaderItem) getChildAt(i);
            if (i < itemCount) {
                childView.setData(datas.get(i), i);
            } else {
                childView.setVisibility(GONE);
            }
        }
    }

    public void updateSelection() {
        if (itemCount == 0) {
            return;
        }
        if (itemHeight == 0) {
            // The row height is read lazily because it is 0 until layout. While it stays 0, every
            // row is reported as shown and nothing is highlighted.
            itemHeight = getChildAt(0).getHeight();
            if (itemHeight == 0) {
                reportFrom(0);
                return;
            }
        }
        // Rows scrolled above the parent: with a top of -250 and a row height of 100, pos is 2, so
        // rows 0 and 1 become active. A positive top gives a pos of 0 or less.
        int pos = -getTop() / itemHeight;
        if (isShown()) {
            highlightUpTo(pos);
        } else {
            // When hidden, itemCount + 1 exceeds every index, so all rows turn active.
            highlightUpTo(itemCount + 1);
        }
    }

    private void highlightUpTo(int position) {
        for (int i = 0; i < itemCount; i++) {
            TopicTabHeaderItem item = (TopicTabHeaderItem) getChildAt(i);
            if (i < position) {
                item.setActive(true);
            } else {
                item.setActive(false);
            }
        }
    }

    public void reportExposure() {
        if (itemCount == 0) {
            return;
        }
        if (itemHeight == 0) {
            itemHeight = getChildAt(0).getHeight();
            if (itemHeight == 0) {
                reportFrom(0);
                return;
            }
        }
        int pos = -getTop() / itemHeight;
        if (isShown()) {
            // Reports only the rows from pos downward; for example, pos 2 with 4 rows reports rows
            // 2 and 3. Nothing is reported while the header is hidden.
            reportFrom(pos);
        }
    }

    private void reportFrom(int position) {
        for (int i = 0; i < itemCount; i++) {
            TopicTabHeaderItem item = (TopicTabHeaderItem) getChildAt(i);
            if (i >= position) {
                item.reportShow();
            }
        }
    }
}
