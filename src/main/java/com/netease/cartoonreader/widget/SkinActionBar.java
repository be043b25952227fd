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
		this(context, attrs, 0);
	}

	public SkinActionBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// This constructor, also reached from the two-argument one, raises the minimum height to
		// the background's intrinsic height; the single-argument one does not.
		Drawable background = getBackground();
		if (background != null) {
			setMinimumHeight(background.getIntrinsicHeight());
		}
	}
}
