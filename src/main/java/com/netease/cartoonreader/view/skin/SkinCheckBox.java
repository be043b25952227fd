/*
 * CheckBox subclass that forwards two constructors unchanged. It has no Context-only constructor,
 * so code must pass an AttributeSet, possibly null.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SkinCheckBox extends CheckBox {

    public SkinCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
