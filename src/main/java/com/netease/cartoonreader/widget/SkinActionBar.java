package com.netease.cartoonreader.widget;

import app.core.NonNull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkinActionBar extends FrameLayout {

	public SkinActionBar(@NonNull Context context) {
		super(context);
	}

	public SkinActionBar(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinActionBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Only this constructor raises the minimum height to the background's intrinsic height;
		// the other two do not.
		Drawable background = getBackground();
		if (background != null) {
			setMinimumHeight(background.getIntrinsicHeight());
		}
	}
}
