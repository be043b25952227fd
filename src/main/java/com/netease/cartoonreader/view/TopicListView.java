/*
 * Reports height changes of a list to a listener: growing taller passes false, getting shorter
 * passes true.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TopicListView extends ListView {

    private OnSizeChangeListener sizeListener;

    public interface OnSizeChangeListener {
        void onSizeChange(boolean bigger);
    }

    public TopicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The first layout (old height 0) and changes that leave the height equal go only to the
        // superclass.
        if (oldh == 0 || Math.abs(h - oldh) <= 0) {
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }
        int offset = h - oldh;
        if (sizeListener != null) {
            if (offset > 0) {
                sizeListener.onSizeChange(false);
            } else {
                sizeListener.onSizeChange(true);
            }
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeListener = listener;
    }
}
