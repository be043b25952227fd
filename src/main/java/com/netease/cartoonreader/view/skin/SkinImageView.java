/*
 * ImageView whose setImageResource sets the image first, then asks the skin manager to parse that
 * resource for this view. When parsing yields a skin attribute, it is applied at once, so images
 * set from code follow the current skin. A null result leaves the plain resource image in place.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.core.SkinAttr;
import app.core.SkinManager;

public class SkinImageView extends ImageView {

    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        SkinAttr imgInfo = SkinManager.getInstance(getContext()).getSkinAttrLoader().parseSkinAttr(this, resId);
        if (imgInfo != null) {
            SkinManager.getInstance(getContext()).getSkinAttrLoader().applySkin(this, imgInfo);
        }
    }
}
