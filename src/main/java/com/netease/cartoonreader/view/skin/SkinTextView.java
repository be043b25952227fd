package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.cartoonreader.skin.SkinAttrs;
import com.netease.cartoonreader.skin.SkinManager;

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

    /**
     * Applies the skin text color for resId. When no skin attributes are returned, the text color
     * is left unchanged.
     */
    public void setTextSkinColorResId(int resId) {
        SkinAttrs imgInfo = SkinManager.getInstance(getContext()).getSkinResources().createTextColorAttrs(this,resId);
        if (imgInfo != null) {
            SkinManager.getInstance(getContext()).getSkinResources().applySkin(this, imgInfo);
        }
    }
}
