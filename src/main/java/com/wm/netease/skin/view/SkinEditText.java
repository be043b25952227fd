/*
 * Subclasses the platform EditText and exposes the one-, two- and three-argument constructors,
 * each of which simply forwards its arguments to the superclass.
 */
package com.wm.netease.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SkinEditText extends EditText {

	public SkinEditText(Context context) {
		super(context);
	}
	
	public SkinEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SkinEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
