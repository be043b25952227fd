/*
 * Logs exposure event h1-26 for a three-column grid cell when its window becomes visible.
 * exposureType, read from the Exposure attributes, picks the page: 0 for CategoryFragment with a
 * CategoryAdapter, 1 for NewShowFragment, 2 for FinishedFragment. The fragment comes from the
 * key_fragment tag and the position from the parent RecyclerView. A case reports only when its
 * fragment type matches, isPageVisible is true, the cell opens its row and the row number is below
 * 20. Exceptions, such as a parent that is not a RecyclerView, are caught and printed.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.Styleable;
import com.netease.cartoonreader.fragment.CategoryFragment;
import com.netease.cartoonreader.fragment.FinishedFragment;
import com.netease.cartoonreader.fragment.NewShowFragment;
import com.netease.cartoonreader.framework.BaseFragment;
import com.netease.cartoonreader.util.StatUtils;
import com.netease.cartoonreader.view.adapter.CategoryAdapter;

public class ExposureCategoryRelativeLayout extends RelativeLayout {

    /**
     * Read from index 0 of the Exposure attributes, -1 when missing. It stays 0 without an
     * AttributeSet, which selects the category case.
     */
    private int exposureType;

    public ExposureCategoryRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (attributeSet != null) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, Styleable.Attrs.Exposure);
            exposureType = ta.getInt(0, -1);
            ta.recycle();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        BaseFragment baseFragment = null;
        if (getTag(R.id.key_fragment) != null && getTag(R.id.key_fragment) instanceof BaseFragment) {
            baseFragment = (BaseFragment) getTag(R.id.key_fragment);
        }
        // Page visibility is checked per case, after the fragment type is confirmed.
        if (visibility == View.VISIBLE && baseFragment != null) {
            try {
                RecyclerView listView = (RecyclerView) getParent();
                if (listView != null && listView.getAdapter() != null) {
                    RecyclerView.Adapter adapter = listView.getAdapter();
                    if (adapter != null) {
                        // The value from g(this) is treated as this cell's position in the list.
                        int position = listView.g(this);
                        switch (exposureType) {
                            case 0:
                                if (baseFragment instanceof CategoryFragment) {
                                    if (((CategoryFragment) baseFragment).isPageVisible()) {
                                        // Example: position 9 is row 3, column 0, and is logged;
                                        // positions 10 and 11 are not.
                                        int realPosition = position / 3;
                                        if (realPosition < 20 && position % 3 == 0 && adapter instanceof CategoryAdapter) {
                                            StatUtils.onEvent("h1-26", ((CategoryAdapter) adapter).getCategoryName(), String.valueOf(realPosition));
                                        }
                                    }
                                }
                                break;
                            case 1:
                                if (baseFragment instanceof NewShowFragment) {
                                    if (((NewShowFragment) baseFragment).isPageVisible()) {
                                        // Positions are shifted by one, so rows start at cells 1,
                                        // 4, 7 and count from 1. Position 4 logs row 2, 55 logs
                                        // row 19, 58 would be row 20 and is skipped, and position
                                        // 0 never logs.
                                        int realPosition = (position - 1) / 3 + 1;
                                        if (realPosition < 20 && position % 3 == 1) {
                                            StatUtils.onEvent("h1-26", "\u65b0\u79c0\u573a", String.valueOf(realPosition));
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (baseFragment instanceof FinishedFragment) {
                                    if (((FinishedFragment) baseFragment).isPageVisible()) {
                                        // Same scheme as the category case, with a fixed label and
                                        // no adapter type check.
                                        int realPosition = position / 3;
                                        if (realPosition < 20 && position % 3 == 0) {
                                            StatUtils.onEvent("h1-26", "\u5b8c\u7ed3", String.valueOf(realPosition));
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
