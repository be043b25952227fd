/*
 * CollapsingToolbarLayout from the design support library that forwards its three constructors. It
 * implements SkinnableView without adding any methods of its own, so behaviour is that of the
 * superclass.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

public class SkinCollapsingToolbarLayout extends CollapsingToolbarLayout implements SkinnableView {

    public SkinCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public SkinCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
