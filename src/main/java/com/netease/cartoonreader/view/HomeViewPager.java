/*
 * BaseViewPager subclass that adds no behaviour; both constructors pass straight through, and the
 * AttributeSet one serves XML inflation.
 */
package com.netease.cartoonreader.view;

import com.netease.cartoonreader.framework.BaseViewPager;

import android.content.Context;
import android.util.AttributeSet;

public class HomeViewPager extends BaseViewPager {
    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
