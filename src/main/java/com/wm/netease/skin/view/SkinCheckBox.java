/*
 * Subclasses the platform CheckBox with two constructors that only forward to the superclass,
 * adding no behavior of its own.
 */
package com.wm.netease.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SkinCheckBox extends CheckBox {
	
	public SkinCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
