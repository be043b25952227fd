/*
 * Logs exposure event h1-26 when this layout's window becomes visible, provided the fragment
 * stored under the key_fragment tag is a NewShowFragment whose isPageVisible returns true.
 * exposureType comes from the Exposure attributes and is sent as the third argument for types 0, 1
 * and 2; any other value logs nothing.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.Styleable;
import com.netease.cartoonreader.fragment.NewShowFragment;
import com.netease.cartoonreader.util.StatUtils;

public class ExposuerUgcLinearLayout extends LinearLayout {

    /**
     * -1 when the attribute is missing; stays 0 when no AttributeSet is passed.
     */
    private int exposureType;

    public ExposuerUgcLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (attributeSet != null) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, Styleable.Attrs.Exposure);
            exposureType = ta.getInt(1, -1);
            ta.recycle();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        NewShowFragment baseFragment = null;
        // Without this tag, or with a different fragment type, nothing is reported.
        if (getTag(R.id.key_fragment) != null && getTag(R.id.key_fragment) instanceof NewShowFragment) {
            baseFragment = (NewShowFragment) getTag(R.id.key_fragment);
        }
        if (visibility == View.VISIBLE && baseFragment != null && baseFragment.isPageVisible()) {
            switch (exposureType) {
                case 0:
                    StatUtils.onEvent("h1-26", "\u65b0\u79c0\u573a", String.valueOf(0));
                    break;
                case 1:
                    StatUtils.onEvent("h1-26", "\u65b0\u79c0\u573a", String.valueOf(1));
                    break;
                case 2:
                    StatUtils.onEvent("h1-26", "\u65b0\u79c0\u573a", String.valueOf(2));
                    break;
            }
        }
    }
}
