/*
 * LinearLayout subclass that forwards all three constructors to LinearLayout and adds nothing, so
 * orientation, weights and layout work unchanged.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SkinLinearLayout extends LinearLayout {

    public SkinLinearLayout(Context context) {
        super(context);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
