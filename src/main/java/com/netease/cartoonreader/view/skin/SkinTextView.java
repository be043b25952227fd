/*
 * TextView with setTextSkinColorResId, which asks the skin manager to parse the resource as a
 * text-colour attribute for this view and applies it only when one comes back. A null result
 * leaves the current text colour unchanged.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.SkinAttr;
import app.core.SkinManager;

public class SkinTextView extends TextView{

    public SkinTextView(Context context) {
        super(context);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextSkinColorResId(int resId) {
        SkinAttr imgInfo = SkinManager.getInstance(getContext()).getSkinAttrLoader().parseTextColorAttr(this,resId);
        if (imgInfo != null) {
            SkinManager.getInstance(getContext()).getSkinAttrLoader().applySkin(this, imgInfo);
        }
    }
}
