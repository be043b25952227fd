/*
 * ScrollView subclass with only the two attribute-set constructors, both forwarded unchanged, so
 * scrolling behaviour is that of ScrollView.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SkinScrollView extends ScrollView {

    public SkinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
