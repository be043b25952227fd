package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.skin.SkinAttrs;
import com.netease.cartoonreader.skin.SkinManager;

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
     * Applies the skin background for resId. When no skin attributes are returned, nothing is set,
     * not even the plain resource.
     */
    public void setBgColorResId(int resId) {
        SkinAttrs imgInfo = SkinManager.getInstance(getContext()).getSkinResources().createBgColorAttrs(this,resId);
        if (imgInfo != null) {
            SkinManager.getInstance(getContext()).getSkinResources().applySkin(this, imgInfo);
        }
    }
}
