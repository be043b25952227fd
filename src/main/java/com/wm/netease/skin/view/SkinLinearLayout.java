/*
 * Subclasses the platform LinearLayout and exposes the one-, two- and three-argument constructors,
 * each of which only forwards its arguments to the superclass unchanged.
 */
package com.wm.netease.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SkinLinearLayout extends LinearLayout {

	public SkinLinearLayout(Context context) {
		super(context);
	}
	
	public SkinLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
