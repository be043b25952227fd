/*
 * Measures each TextView child at wrap content to find the widest one, including padding and
 * margins. It then caps this layout's width at that value and switches those children to match
 * parent so they fill the capped width.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 用于吐槽弹框使item的宽度都和最长的item一样长
 */
public class FeedbackPopLayout extends LinearLayout {

    public FeedbackPopLayout(Context context) {
        this(context, null);
    }

    public FeedbackPopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackPopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChildWidth = 0;
        final int childCount = this.getChildCount();

        int extraSpace = 0;
        extraSpace += this.getPaddingLeft() + this.getPaddingRight();
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);

            if (child instanceof TextView) {
                LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Reset to wrap content on every pass, because the previous pass left it at match
                // parent.
                lp.width = LayoutParams.WRAP_CONTENT;
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                // The width counts this layout's horizontal padding and the child's margins:
                // padding 16 + 16, a child of 140 and zero margins give 172.
                maxChildWidth = Math.max(maxChildWidth, extraSpace + child.getMeasuredWidth()
                        + lp.leftMargin + lp.rightMargin);
                // Restored so that the final super.onMeasure stretches every TextView to the
                // capped width.
                lp.width = LayoutParams.MATCH_PARENT;
            }
        }
        // With no TextView children, the incoming spec is kept unchanged.
        if(maxChildWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
