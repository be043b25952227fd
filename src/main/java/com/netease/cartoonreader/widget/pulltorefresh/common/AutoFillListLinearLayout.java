/*
 * LinearLayout used as a list footer whose measured size depends on a mode flag. One mode
 * collapses it to zero height at screen width, and one measures it the usual way. The default mode
 * grows it to fill whatever height the other rows leave empty, but only when its parent is a
 * measured ListView still showing its top. The mode is set through the enable methods and takes
 * effect on the next measure pass.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

public class AutoFillListLinearLayout extends LinearLayout {

    public static final int MODE_NORMAL = 0;

    public static final int MODE_FULL_SCREEN = 1;

    public static final int MODE_FILL_REMAINING = 2;


    /**
     * Starts in the mode handled by the fill-leftover path at the end of onMeasure.
     */
    private int mode = MODE_NORMAL;

    public AutoFillListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 宽度为屏幕宽度，高度为0
     */
    public void enableFullScreenMode() {
        mode = MODE_FULL_SCREEN;
    }

    /**
     * 只要剩余一屏高度没显示完整，就根据剩余屏幕高度显示，否则为正常模式
     */
    public void enableNormalMode() {
        mode = MODE_NORMAL;
    }

    /**
     * 按常规方式测量
     */
    public void enableFillRemainingMode() {
        mode = MODE_FILL_REMAINING;
    }

    public AutoFillListLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == MODE_FULL_SCREEN) {
            //宽度为屏幕宽度，高度为0
            super.onMeasure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            return;
        } else if (mode == MODE_FILL_REMAINING) {
            //按常规方式测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        //普通模式，判断是否需要填充剩余高度
        ViewParent parent = getParent();
        if (parent == null || !(parent instanceof ListView)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        ListView listView = (ListView) parent;
        if (listView.getMeasuredHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Measures once with the given specs so that getMeasuredHeight below holds the content
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);// 正式开始计算

        int listHeight = listView.getMeasuredHeight();
        int headerCount = listView.getHeaderViewsCount();

        int firstVisible = listView.getFirstVisiblePosition();

        int footerHeight = 0;
        // Applies only while the list's top, with headers up to the first item, is on screen.
        // Otherwise footerHeight stays 0 and the content height wins.
        if (firstVisible <= headerCount) {
            //容器高度减去非footer容器高度，剩下的就是footer容器应填充高度
            for (int i = 0; i < listView.getChildCount() - 1; i++)// 不包含最底下的条目
            {
                footerHeight += listView.getChildAt(i).getMeasuredHeight();
            }
            // For example, a list 1000 px tall with child rows of 200 and 300 px above the footer
            // leaves 500 px for the footer.
            footerHeight = listHeight - footerHeight;
            if (footerHeight <= 0) {
                // With no space left, -5 makes sure the comparison below picks the content height.
                footerHeight = -5;
            }
        }
        // The larger of content height and leftover space becomes the exact height, e.g. 120
        // against 500 gives 500. The width is forced to the screen width.
        listHeight = (getMeasuredHeight() > footerHeight ? getMeasuredHeight() : footerHeight);
        //重新调用测量
        super.onMeasure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY));
    }
}
