/*
 * ListView subclass that forwards its three constructors to ListView and overrides nothing, so
 * adapters, scrolling and recycling behave as in ListView.
 */
package com.netease.cartoonreader.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SkinListView extends ListView {

    public SkinListView(Context context) {
        super(context);
    }


    public SkinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
