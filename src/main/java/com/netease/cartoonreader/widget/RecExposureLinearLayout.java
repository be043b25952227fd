/*
 * LinearLayout that, each time its window becomes visible and its tag is the string "line", looks
 * up its own adapter position in its parent RecyclerView.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class RecExposureLinearLayout extends LinearLayout {
    public RecExposureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            Object tag = getTag();
            if (tag instanceof String && TextUtils.equals("line", (String) tag)) {
                try {
                    // The parent is cast directly; any exception, including one from a parent that
                    // is not a RecyclerView, is caught and ignored.
                    RecyclerView recyclerView = (RecyclerView) getParent();
                    // A missing parent or adapter ends the check early.
                    if (recyclerView == null || recyclerView.getAdapter() == null) {
                        return;
                    }
                    recyclerView.getChildAdapterPosition(this);
                } catch (Exception e) {
                }
            }
        }
    }
}
