/*
 * Lays out download items as a two-column grid of fixed-size cards, each a cover image with a
 * title beneath. Card and cover sizes are computed once from the screen width when the view is
 * built and shared by every card, and getItemHeight reports the same card height to the
 * ColumnGridLayout base. setItems only appends cards and never removes earlier ones.
 */
package com.netease.cartoonreader.view;

import app.core.DownloadItem;
import app.core.ColumnGridLayout;
import app.core.CommonUtils;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;

public class BookListFooterFillLayout extends ColumnGridLayout {

    /**
     * Two columns fill the screen width less 38 dp, e.g. a 1080 px screen at density 3 gives (1080
     * - 114) / 2 = 483 px per card. These initializers run after super(...) returns, so they read
     * the inherited context only once the superclass constructor has run.
     */
    private int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(context, 38)) / 2;
    /**
     * Cover height is 0.341 of the card width, so 483 px gives 164 px.
     */
    private int coverHeight = (int) (itemWidth * 0.341);
    /**
     * The card adds 42 dp below the cover for the title, which must match getItemHeight.
     */
    private ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, coverHeight + CommonUtils.dpToPx(context, 42));
    private LinearLayout.LayoutParams coverLayoutParams = new LinearLayout.LayoutParams(itemWidth, coverHeight);

    public BookListFooterFillLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getSpacingHorizontal() {
        return CommonUtils.dpToPx(context, 6);
    }

    @Override
    public int getSpacingVertical() {
        return 0;
    }

    @Override
    public int getItemHeight() {
        return coverHeight + CommonUtils.dpToPx(context, 42);
    }

    public void setItems(@Nullable2 List<DownloadItem> items) {
        // A null or empty list leaves any existing cards untouched.
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            DownloadItem item = items.get(i);
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.gg, null);
            CoverRoundedImageView cover = itemView.findViewById(R.id.image);
            // Every cover shares this one LayoutParams object, so all covers get the same size.
            cover.setLayoutParams(coverLayoutParams);
            TextView title = itemView.findViewById(R.id.title);
            ImageLoader2.loadScaledImage(cover, item.getCover(), itemWidth, coverHeight, 0);
            title.setText(item.getTitle());
            this.addView(itemView, itemLayoutParams);
        }
    }
}
