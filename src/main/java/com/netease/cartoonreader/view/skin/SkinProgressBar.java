/*
 * ProgressBar subclass that forwards all three constructors to ProgressBar and adds no behaviour,
 * so progress drawing and styles are unchanged.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SkinProgressBar extends ProgressBar {

    public SkinProgressBar(Context context) {
        super(context);
    }

    public SkinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
