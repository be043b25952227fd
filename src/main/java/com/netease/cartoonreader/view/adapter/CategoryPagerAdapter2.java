/*
 * Builds one CategoryListFragment per tab, each from a fresh SectionConfig holding the shared URL
 * and that tab's title. The page index passed to newInstance is what tells the pages apart.
 */
package com.netease.cartoonreader.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.core.AppContext;
import app.core.CategoryListFragment;
import app.core.SectionConfig;

import com.netease.cartoonreader.R;

/**
 * The sort tabs of one category (hit, update, split, end; the first count of them): each page is
 * the category's comic grid from the same URL.
 */
public class CategoryPagerAdapter2 extends FragmentPagerAdapter {
    /**
     * Titles by position; count above the array's four entries makes getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] ORDER_NAMES = {R.string.home_category_order_hit,
            R.string.home_category_order_update,
            R.string.home_category_order_split,
            R.string.home_category_order_end};

    private final String categoryUrl;
    private final int count;

    public CategoryPagerAdapter2(FragmentManager host, String categoryUrl, int count) {
        super(host);
        this.categoryUrl = categoryUrl;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        SectionConfig section = new SectionConfig();
        section.url = categoryUrl;
        // Taken from getPageTitle, so the section text always matches the tab's label.
        section.text = getPageTitle(position).toString();
        return CategoryListFragment.newInstance(position, section);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AppContext.getContext().getString(ORDER_NAMES[position]);
    }
}
