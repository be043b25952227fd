/*
 * A LinearLayout that draws its children in reverse order, so the earlier children paint over the
 * later ones.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DrawOrderLinearLayout extends LinearLayout {
    public DrawOrderLinearLayout(Context context) {
        super(context);
        // Without this flag getChildDrawingOrder is not consulted; each constructor sets it.
        setChildrenDrawingOrderEnabled(true);
    }

    public DrawOrderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public DrawOrderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example: with childCount 3, draw steps 0, 1 and 2 draw children 2, 1 and 0.
        return childCount - 1 - i;
    }
}
