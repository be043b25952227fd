package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.cartoonreader.skin.SkinAttrs;
import com.netease.cartoonreader.skin.SkinManager;

/**
 * ImageView whose image resources can be replaced by the current skin.
 */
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
        // The default image is set first. If no skin attributes come back, it stays as the
        // fallback.
        super.setImageResource(resId);
        SkinAttrs imgInfo = SkinManager.getInstance(getContext()).getSkinResources().createSrcAttrs(this, resId);
        if (imgInfo != null) {
            SkinManager.getInstance(getContext()).getSkinResources().applySkin(this, imgInfo);
        }
    }
}
