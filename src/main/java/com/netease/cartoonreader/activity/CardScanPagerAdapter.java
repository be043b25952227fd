/*
 * Feeds the ViewPager from the activity's pages list, read live on every call, so the list must
 * not change without the adapter being notified.
 */
package com.netease.cartoonreader.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The card viewer's pages, one per card picture. */
class CardScanPagerAdapter extends FragmentPagerAdapter {
    private final ComicCardScanActivity activity;

    CardScanPagerAdapter(ComicCardScanActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the list's own fragment; FragmentPagerAdapter asks for one only when no
        // fragment for that position is already attached.
        return activity.pages.get(position);
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }
}
