/*
 * ImageView that tints its drawable through the skin system in two steps. The read methods copy
 * resource ids from the TintColor styleable of the layout attributes into a SkinAttrs. The set
 * methods later resolve those ids against the current skin resources and apply the tint. One pair
 * handles a single tint colour and the other a colour state list; both also record an optional
 * colour-attribute id.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.netease.cartoonreader.Res.Styleable;
import com.netease.cartoonreader.skin.SkinAttrs;
import com.netease.cartoonreader.skin.SkinManager;
import com.netease.cartoonreader.skin.TintUtils;

public class TintSkinImageView extends ImageView implements TintSkinnable {

    public TintSkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintSkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void readTintColorAttrs(View view, SkinAttrs imgInfo, AttributeSet attrs) {
        // Index 0 holds the plain tint colour and index 2 the colour attribute. The attribute id
        // is stored only when a tint colour is present. A literal colour rather than a reference
        // has resourceId 0, so 0 is stored. recycle() returns the array to its pool.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.TintColor);
        if(a!=null) {
            TypedValue targetNormal = a.peekValue(0);
            if (targetNormal != null) {
                imgInfo.setTintColorResId(targetNormal.resourceId);

                TypedValue colorAttr = a.peekValue(2);
                if (colorAttr != null) {
                    imgInfo.setColorAttrResId(colorAttr.resourceId);
                }
            }
            a.recycle();
        }
    }

    @Override
    public void setTintColor(SkinAttrs imgInfo) {
        int targetNormal = imgInfo.getTintColorResId();
        // -1 is treated as no tint colour read, and the drawable stays untinted. Otherwise the
        // attribute value and the colour are both looked up in the current skin resources on every
        // call.
        if (targetNormal != -1) {
            TintUtils.applyTint(this,
                    SkinManager.getInstance(getContext()).getSkinResources().getAttrValue(imgInfo.getColorAttrResId()),
                    SkinManager.getInstance(getContext()).getSkinResources().getColor(targetNormal));
        }
    }

    @Override
    public void readTintColorStateListAttrs(View view, SkinAttrs imgInfo, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.TintColor);
        if(a!=null) {
            // Same as readTintColorAttrs, except that index 1, the colour state list, fills the
            // state-list id. The index 2 value goes into the same colour-attribute id that both
            // pairs share.
            TypedValue targetNormal = a.peekValue(1);
            if (targetNormal != null) {
                imgInfo.setTintColorStateListResId(targetNormal.resourceId);

                TypedValue colorAttr = a.peekValue(2);
                if (colorAttr != null) {
                    imgInfo.setColorAttrResId(colorAttr.resourceId);
                }
            }
            a.recycle();
        }
    }

    @Override
    public void setTintColorStateList(SkinAttrs imgInfo) {
        int targetNormal = imgInfo.getTintColorStateListResId();
        // Mirrors setTintColor, but resolves a colour state list from the skin, so the tint can
        // vary with view states such as pressed or selected.
        if (targetNormal != -1) {
            TintUtils.applyTint(this,
                    SkinManager.getInstance(getContext()).getSkinResources().getAttrValue(imgInfo.getColorAttrResId()),
                    SkinManager.getInstance(getContext()).getSkinResources().getColorStateList(targetNormal));
        }
    }
}
