/*
 * Sorts pager children so that non-decor views come first, ordered by layout position, and decor
 * views come after them, also ordered by position. Every child must carry
 * CustomViewPager.LayoutParams for the casts to succeed.
 */
package com.netease.cartoonreader.widget;

import android.view.View;

import java.util.Comparator;

/**
 * UI position comparator.
 */
class ViewPositionComparator implements Comparator<View> {

    @Override
    public int compare(View lhs, View rhs) {
        final CustomViewPager.LayoutParams llp = (CustomViewPager.LayoutParams) lhs.getLayoutParams();
        final CustomViewPager.LayoutParams rlp = (CustomViewPager.LayoutParams) rhs.getLayoutParams();

        if (llp.isDecor != rlp.isDecor) {
            return llp.isDecor ? 1 : -1;
        } else {
            return llp.position - rlp.position;
        }
    }
}
