package com.netease.cartoonreader.view;

import app.core.PagerBase;

import android.content.Context;
import android.util.AttributeSet;

public class HomeViewPager extends PagerBase {
    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
