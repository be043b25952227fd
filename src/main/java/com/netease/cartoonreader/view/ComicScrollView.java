/*
 * ScrollView that passes each scroll offset change to one optional listener after the framework
 * has handled it; setting a new listener replaces the old one, and null stops forwarding.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ComicScrollView extends ScrollView {

    /**
     * Receives the new and the previous horizontal and vertical scroll offsets.
     */
    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener scrollListener;

    public ComicScrollView(Context context) {
        super(context);
    }

    public ComicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, the change is ignored.
        if (scrollListener != null)
            scrollListener.onScrolled(l, t, oldl, oldt);
    }

}
