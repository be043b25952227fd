/*
 * Subclasses ImageView so that setting an image by resource id also asks the skin manager's
 * attribute loader to parse a skin attribute for that resource and apply it.
 */
package com.wm.netease.skin.view;

import app.core.SkinAttr;
import app.core.SkinManager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SkinImageView extends ImageView {

	public SkinImageView(Context context) {
		super(context);
	}

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The image is set first, and the loader applies its attribute only when parsing returns one,
	 * so a null result leaves the plain image in place.
	 */
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		SkinAttr skinAttr = SkinManager.getInstance(getContext()).getSkinAttrLoader().parseSkinAttr(this, resId);
		if (skinAttr != null) {
			SkinManager.getInstance(getContext()).getSkinAttrLoader().applySkin(this, skinAttr);
		}
	}
}
