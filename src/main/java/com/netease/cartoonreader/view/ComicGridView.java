/*
 * GridView that measures tall enough for all its rows, so it shows every item instead of scrolling
 * on its own.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ComicGridView extends GridView {

    public ComicGridView(Context context) {
        super(context);
    }

    public ComicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the grid report its full content height. The value is shifted
        // because MeasureSpec keeps the mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
