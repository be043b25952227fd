/*
 * Lays out category labels in a fixed five-column grid, with every cell the same size. The size is
 * computed once from the screen width in the constructor and reported to the grid base class
 * through the getter overrides. addItems inflates one TextView per config and appends it with the
 * shared cell size.
 */
package com.netease.cartoonreader.view;

import app.core.CacheFiles;
import app.core.ColumnGridLayout;
import app.common.NonNull;
import app.core.Nullable2;
import app.core.SectionConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.List;

/**
 * 发现分类___使用慎重!!!, 只能满足5个元素一行的分类(item 宽高固定)
 */

public class UgcCategoryFillLayout extends ColumnGridLayout {
    private ViewGroup.LayoutParams itemParams;
    private int itemWidth;
    private int itemHeight;

    public UgcCategoryFillLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Screen width minus 120dp is split across the five columns. For example, a 1080px screen
        // at density 3 loses 360px, giving (1080-360)/5 = 144px per item. The height is then
        // 144*0.49 = 70.56, truncated to 70px.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - CacheFiles.dpToPx(context, 120f)) / 5;
        itemHeight = (int) (itemWidth * 0.49f);
        // A single LayoutParams instance is reused for every added child, so every cell gets
        // identical dimensions.
        itemParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    }


    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public int getColumns() {
        return 5;
    }

    @Override
    public int getSpacingHorizontal() {
        return CacheFiles.dpToPx(context, 25f);
    }

    @Override
    public int getSpacingVertical() {
        return CacheFiles.dpToPx(context, 12f);
    }

    /**
     * 添加item列表, 注意记得先清空
     *
     * @param list 新增item列表
     */
    public void addItems(@Nullable2 List<SectionConfig> list) {
        // Null or empty input returns before requestLayout.
        if (list == null || list.size() == 0) {
            return;
        }
        // Items are appended after any existing children; nothing is removed here.
        for (SectionConfig config : list) {
            TextView textView = (TextView) ViewGroup.inflate(getContext(), R.layout.in, null);
            textView.setText(config.text);
            addView(textView, itemParams);
        }
        // Layout is requested once, after all children are added, rather than once per item.
        requestLayout();
    }

}
