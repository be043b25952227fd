/*
 * Subclasses FrameLayout with two constructors that forward to the superclass; there is no
 * single-argument constructor, so an attribute set is always passed.
 */
package com.wm.netease.skin.view;

import app.core.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkinFrameLayout extends FrameLayout {

    public SkinFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinFrameLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
