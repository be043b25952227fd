package com.netease.cartoonreader.activity;

import androidx.viewpager.widget.ViewPager;

import app.core.Analytics;
import app.core.StringDecoder;

/** Logs which sort tab of the category the user turned to. */
class CategoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final CategoryDetailListActivity activity;

    CategoryPageChangeListener(CategoryDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Analytics.resetAll(StringDecoder.decode(new byte[]{}), activity.getCategoryTitle(), String.valueOf(position));
    }
}
