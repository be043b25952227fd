/*
 * FrameLayout subclass that has only the two attribute-set constructors, both forwarded unchanged,
 * and lays out children exactly as FrameLayout does.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkinFrameLayout extends FrameLayout {

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
