package com.netease.cartoonreader.view;

import com.netease.cartoonreader.framework.BaseViewPager;

import android.content.Context;
import android.util.AttributeSet;

public class MainViewPager extends BaseViewPager {

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lets go of the page listeners as the home screen goes away. */
	public void release() {
		clearOnPageChangeListeners();
	}

}
