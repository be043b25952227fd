/*
 * Subclasses TextView and adds a setter that parses a text color resource id into a skin attribute
 * and applies it through the skin manager's loader.
 */
package com.wm.netease.skin.view;

import app.core.SkinAttr;
import app.core.SkinManager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkinTextView extends TextView {

	public SkinTextView(Context context) {
		super(context);
	}
	
	public SkinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SkinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The color is never set directly; if parseTextColorAttr returns null, the text color is left
	 * unchanged, otherwise applySkin does the work.
	 */
	public void setTextSkinColorResId(int resId) {
		SkinAttr skinAttr = SkinManager.getInstance(getContext()).getSkinAttrLoader().parseTextColorAttr(this, resId);
		if (skinAttr != null) {
			SkinManager.getInstance(getContext()).getSkinAttrLoader().applySkin(this, skinAttr);
		}
	}
}
