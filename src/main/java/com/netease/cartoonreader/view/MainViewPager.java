package com.netease.cartoonreader.view;

import app.core.ViewPagerBase;

import android.content.Context;
import android.util.AttributeSet;

public class MainViewPager extends ViewPagerBase {

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
