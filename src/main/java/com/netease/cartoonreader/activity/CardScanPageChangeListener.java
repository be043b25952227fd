package com.netease.cartoonreader.activity;

import androidx.viewpager.widget.ViewPager;

/** Notes that the user has turned to another card. */
class CardScanPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ComicCardScanActivity activity;

    CardScanPageChangeListener(ComicCardScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.isPageChanged = true;
    }
}
