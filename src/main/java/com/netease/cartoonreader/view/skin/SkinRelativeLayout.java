/*
 * RelativeLayout with a setBgColorResId method. That method asks the skin manager to parse the
 * resource as a background attribute for this view and applies the result only when parsing
 * returns one. The method never sets the background itself, so a null result changes nothing.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.core.SkinAttr;
import app.core.SkinManager;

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

    public void setBgColorResId(int resId) {
        SkinAttr imgInfo = SkinManager.getInstance(getContext()).getSkinAttrLoader().parseBgAttr(this,resId);
        if (imgInfo != null) {
            SkinManager.getInstance(getContext()).getSkinAttrLoader().applySkin(this, imgInfo);
        }
    }
}
