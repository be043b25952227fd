package com.netease.cartoonreader.framework;

import android.support.v4.view.by;
import android.view.View;

public class EmptyPagerAdapter extends by {
	@Override
	public int b() {
		return 0;
	}

	@Override
	public boolean a(View view, Object object) {
		// A view matches only the identical object.
		return (view == object);
	}
}
