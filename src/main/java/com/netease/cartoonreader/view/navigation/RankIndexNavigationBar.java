/*
 * Vertical tab bar of rank items: each addRankItem call inflates a text item, wires it to the base
 * class's tab click listener and tabViews list, and appends it at a fixed square size;
 * disableItems and enableItems toggle all child views at once.
 */
package com.netease.cartoonreader.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import app.core.CommonUtils;

public class RankIndexNavigationBar extends AbsTabNavigationBar {

    public RankIndexNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getDirection() {
        return Orientation.VERTICAL;
    }

    public TextView addRankItem(int keyId, String itemText) {
        // Inflated with attachToRoot false, so the layout params built below decide the item's
        // size when addView attaches it.
        TextView v = (TextView) inflater.inflate(R.layout.item_view_rank_index, this, false);
        v.setText(itemText);
        v.setOnClickListener(onTabClickListener);
        tabViews.add(v);
        // Each item is a 64 dp square with 9.5 dp above and below, so neighbouring items sit 19 dp
        // apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dip2px(getContext(), 64.0f), CommonUtils.dip2px(getContext(), 64.0f));
        lp.topMargin = CommonUtils.dip2px(context, 9.5f);
        lp.bottomMargin = CommonUtils.dip2px(context, 9.5f);
        addView(v, lp);
        return v;
    }

    /**
     * Acts on every child view, not only those listed in tabViews.
     */
    public void disableItems() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setEnabled(false);
        }
    }
    public void enableItems() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setEnabled(true);
        }
    }
}
