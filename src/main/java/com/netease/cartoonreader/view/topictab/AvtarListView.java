/*
 * Avatar row whose measure ignores its children and the parent's specs, reporting 300 px wide by
 * 20 dp tall every time.
 */
package com.netease.cartoonreader.view.topictab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.util.AppUtils;

/**
 * 聚合话题头像列表
 */
public class AvtarListView extends RelativeLayout {

    static final float AVATAR_SCALE = 0.75f;

    public AvtarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childrenCount = getChildCount();
        // 20 dp is converted to pixels for the current screen.
        int h = AppUtils.dp2px(getContext(),20);
        int maxWidth = 300;
        setMeasuredDimension(maxWidth,h);
    }
}
