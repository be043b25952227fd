/*
 * A FrameLayout subclass whose three constructors only forward to the matching FrameLayout
 * constructors, so it lays out its children exactly as FrameLayout does.
 */
package com.netease.cartoonreader.view;

import app.core.uafad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ComicDetailLinearLayout extends FrameLayout {

	public ComicDetailLinearLayout(@uafad Context context) {
		super(context);
	}

	public ComicDetailLinearLayout(@uafad Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComicDetailLinearLayout(@uafad Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
