/*
 * Two-column grid of category cover images built on AutoFillLayout. The constructor fixes the item
 * size from the screen width, and the getColumns, getItemHeight and spacing overrides tell the
 * base layout how to place the children. setCategories inflates one cover item per entry, loads
 * its image and appends it with the shared layout params.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.widget.CoverRoundedImageView;
import com.netease.image.loader.ImageLoader;

import java.util.List;

public class CategoryFillLayout extends AutoFillLayout {
    private int  itemWidth;
    private int  itemHeight;
    private ViewGroup.LayoutParams itemLayoutParams;
    public CategoryFillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Screen width minus 36dp, halved: on a 1080px screen at 3x density this is (1080 − 108) /
        // 2 = 486px wide, and 486 × 0.422 gives about 205px tall.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(context,36.0f)) / 2;
        itemHeight = (int) (itemWidth * 0.422f);
        itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    }


    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getSpacingHorizontal() {
        return AppUtils.dip2px(context, 12.0f);
    }

    @Override
    public int getSpacingVertical() {
        return AppUtils.dip2px(context, 12.0f);
    }

    public void setCategories(List<CategoryInfo> categories){
        // Null or empty input adds nothing. Items are appended after any already present, because
        // no existing views are removed.
        if (categories == null ||categories.size() == 0 )
            return;
        for (CategoryInfo cate : categories){
            RelativeLayout categoryView = (RelativeLayout) inflater.inflate(R.layout.item_view_category_header, null);
            CoverRoundedImageView imageView = (CoverRoundedImageView) categoryView.findViewById(R.id.image);
            ImageLoader.displayImage(imageView, cate.cover, 0);
            addView(categoryView, itemLayoutParams);
        }
        requestLayout();
    }

}
