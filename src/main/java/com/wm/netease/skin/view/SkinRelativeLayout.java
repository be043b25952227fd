/*
 * Subclasses RelativeLayout and adds a setter that turns a background color resource id into a
 * skin attribute and applies it through the skin manager's loader.
 */
package com.wm.netease.skin.view;

import app.core.SkinAttr;
import app.core.SkinManager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SkinRelativeLayout extends RelativeLayout {

	public SkinRelativeLayout(Context context) {
		super(context);
	}
	
	public SkinRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Nothing is set directly here: when parseBgAttr returns null, the background stays unchanged,
	 * and otherwise it changes only through applySkin.
	 */
	public void setBgColorResId(int resId) {
		SkinAttr skinAttr = SkinManager.getInstance(getContext()).getSkinAttrLoader().parseBgAttr(this, resId);
		if (skinAttr != null) {
			SkinManager.getInstance(getContext()).getSkinAttrLoader().applySkin(this, skinAttr);
		}
	}
}
