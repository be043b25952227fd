/*
 * Row of rank-board banner images built on AutoFillLayout. The constructor sizes each item for
 * four across with 12dp gaps and a 0.477 height ratio, and the overrides report the columns, the
 * height and the spacing to the base layout. addRankItem inflates an image, picks its drawable
 * from the rank type and appends it.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;

public class HomeRankTopTab extends AutoFillLayout {

    private final static float ASPECT_RATIO = 0.477f;

    /**
     * setColumns changes only what getColumns reports. The item width stays sized for four items.
     */
    private int columns = 4;
    private int itemWidth;
    private int itemHeight;

    private ViewGroup.LayoutParams itemLayoutParams;

    public HomeRankTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // four items with five spacings across the screen width
        itemWidth = (this.context.getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(this.context, 12.0f) * 5) / 4;
        // On a 1080px screen at 3x density, 12dp is 36px, so (1080 − 180) / 4 = 225px wide and 225
        // × 0.477 gives about 107px tall.
        itemHeight = (int) (itemWidth * ASPECT_RATIO);
        itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public int getColumns() {
        return columns;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getSpacingHorizontal() {
        return AppUtils.dip2px(context, 12.0f);
    }

    @Override
    public int getSpacingVertical() {
        return 0;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public View addRankItem(int rankType) {

        ImageView wrraper = (ImageView) inflater.inflate(R.layout.item_view_home_rank_top, null);
        int resId = R.drawable.pic_coreboard;
        // Types 2, 3 and 4 select their own drawables. Any other value, 1 included, keeps the
        // default drawable.
        switch (rankType) {
            case 2:
                resId = R.drawable.pic_tuocao;
                break;
            case 3:
                resId = R.drawable.pic_new_book;
                break;
            case 4:
                resId = R.drawable.pic_monthly;
                break;
        }
        wrraper.setImageResource(resId);
        addView(wrraper, itemLayoutParams);

        return wrraper;
    }

}
