/*
 * Subclasses the platform View with three constructors that only forward their arguments to the
 * superclass, adding no behavior of its own.
 */
package com.wm.netease.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinView extends View {


	public SkinView(Context context) {
		super(context);
	}

	public SkinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
