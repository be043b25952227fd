/*
 * Logs exposure event h1-26 for a category grid cell when its window becomes visible and the
 * fragment under the key_fragment tag is a visible CategoryFragment. The category name comes from
 * the parent RecyclerView's CategoryAdapter. If the parent is not a RecyclerView or the adapter is
 * not a CategoryAdapter, the cast throws, the exception is printed, and nothing is logged.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.fragment.CategoryFragment;
import com.netease.cartoonreader.util.StatUtils;
import com.netease.cartoonreader.view.adapter.CategoryAdapter;

public class ExposureCategoryFrameLayout extends FrameLayout {

    public ExposureCategoryFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        CategoryFragment baseFragment = null;
        if (getTag(R.id.key_fragment) != null && getTag(R.id.key_fragment) instanceof CategoryFragment) {
            baseFragment = (CategoryFragment) getTag(R.id.key_fragment);
        }
        if (visibility == View.VISIBLE && baseFragment != null && baseFragment.isPageVisible()) {
            try {
                RecyclerView listView = (RecyclerView) getParent();
                if (listView != null && listView.getAdapter() != null) {
                    CategoryAdapter categoryAdapter = (CategoryAdapter) listView.getAdapter();
                    // The value from g(this) is treated as this cell's position in the list.
                    int position = listView.g(this);
                    // two items per row, only the first column reports
                    int realPosition = position / 2;
                    // Example: position 6 is row 3 in the first column and is logged, while 7 is
                    // not. Position 40 is row 20, past the first 20 rows, and is not logged.
                    if (realPosition < 20 && position % 2 == 0) {
                        StatUtils.onEvent("h1-26", categoryAdapter.getCategoryName(), String.valueOf(realPosition));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
