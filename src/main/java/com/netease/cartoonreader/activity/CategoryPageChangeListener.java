package com.netease.cartoonreader.activity;

import androidx.viewpager.widget.ViewPager;

import app.core.Analytics;
import app.core.StringDecoder;

/** Logs which sort tab of the category the user turned to. */
class CategoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /** A category screen, which names its category. */
    interface TitleSource {
        String getCategoryTitle();
    }

    private final TitleSource activity;

    CategoryPageChangeListener(TitleSource activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Analytics.resetAll(StringDecoder.decode(new byte[]{}), activity.getCategoryTitle(), String.valueOf(position));
    }
}
