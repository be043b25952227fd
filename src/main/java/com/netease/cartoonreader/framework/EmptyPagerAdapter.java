/*
 * Gives a ViewPager zero pages, and treats each page's key object as its own view.
 */
package com.netease.cartoonreader.framework;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public class EmptyPagerAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
}
