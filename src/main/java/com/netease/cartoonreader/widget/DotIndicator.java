/*
 * Row of dot views, one per item, with the current one marked selected. setItemResources has to
 * come first: setTotalItems inflates that layout once per item and sets the image on each, and
 * setCurrentItem then flags one dot as selected.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.StringDecoder;

public class DotIndicator extends LinearLayout {

    private int currentItem               = -1;

    private int totalItems                = -1;

    private int itemLayoutRes             = 0;

    private int itemImageRes              = 0;

    public DotIndicator(Context context) {
        super(context);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemResources(int layoutRes, int imageRes) {
        itemLayoutRes = layoutRes;
        itemImageRes = imageRes;
    }

    public void setCurrentItem(int current) {
        // Out-of-range indices, including any call before setTotalItems while the total is -1, and
        // the index already current are ignored.
        if (current < 0 || current >= totalItems || current == currentItem) {
            return;
        }
        currentItem = current;
        int childCount = getChildCount();
        int currentItem = getCurrentItem();
        ImageView iv;
        for (int i = 0; i < childCount; i++) {
            // Every child is cast to ImageView, so the item layout's root must be one.
            iv = (ImageView) getChildAt(i);
            if (i == currentItem) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
            iv.requestLayout();
        }
    }

    public void setTotalItems(int total) {
        if (total != totalItems) {
            totalItems = total;
            // Runs only when the count changes; the old dots are detached before new ones are
            // added.
            detachAllViewsFromParent();
            // Despite its name this local holds the new total and serves as the loop count.
            int currentItem = getTotalItems();
            if (getTotalItems() <= 0) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Without both resources a stack trace is printed and the method returns, leaving the
            // row empty.
            if (itemLayoutRes == 0 || itemImageRes == 0) {
                try {
                    throw new Exception(
                            StringDecoder.decode(new byte[]{100, 97, 97, 37, 105, 100, 124, 106, 112, 113, 76, 97,
                                    37, 100, 107, 97, 37, 104, 65, 119, 100, 114, 100, 103, 105, 96, 76, 97, 37, 99,
                                    108, 119, 118, 113}));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            View view;
            ImageView iv;
            for (int i = 0; i < currentItem; i++) {
                // Inflating with no parent drops the root's layout attributes, so explicit
                // WRAP_CONTENT params are passed to addView.
                view = inflater.inflate(itemLayoutRes, null);
                if (view instanceof ImageView) {
                    iv = (ImageView) view;
                    iv.setImageResource(itemImageRes);
                }
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
            }
        }
        // Reached after a rebuild or when the count is unchanged, so the next setCurrentItem
        // selects even the previous index again; the early returns skip this reset.
        currentItem = -1;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getTotalItems() {
        return totalItems;
    }
}
