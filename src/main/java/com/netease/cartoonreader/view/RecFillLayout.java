/*
 * Two-column grid of recommendation cards built from a list of Subscribe items. The constructor
 * sizes every card from the screen width once. The AutoFillLayout overrides supply the column
 * count, card height and spacings. setSubscribes replaces all cards with freshly inflated ones: it
 * fills cover, title, brief, category and click count, then requests one layout.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.utils.ViewUtils;
import com.netease.cartoonreader.widget.BookLabelView;
import com.netease.image.loader.ImageLoader;

import java.util.List;

public class RecFillLayout extends AutoFillLayout {

    private int itemWidth;
    private int itemHeight;
    private int itemCoverHeight;
    private ViewGroup.LayoutParams itemLayoutParams;

    public RecFillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Both columns share the screen width minus 36 dp. For example, a screen 1080 px wide at
        // density 3 gives (1080 - 108) / 2 = 486 px per card, a 274 px cover (486 × 0.564) and a
        // 417 px card (486 × 0.86).
        itemWidth = (width - ViewUtils.dpToPx(context, 36.0f)) / 2;
        itemCoverHeight = (int) (itemWidth * 0.564F);
        itemHeight = (int) (itemWidth * 0.86f);
        // One params object is shared by every card that setSubscribes adds.
        itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, the layout passes itself to the parent
        // RecyclerView's g method, but only when that parent has an adapter. Any exception is
        // swallowed, including a ClassCastException when the parent is not a RecyclerView.
        if (visibility == VISIBLE) {
            try {
                RecyclerView recyclerView = (RecyclerView) getParent();
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.g(this);
                }
            } catch (Exception e) {
            }

        }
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
        // Spacing is 12 dp horizontally and 24 dp vertically, converted to pixels on each call.
        return ViewUtils.dpToPx(context, 12);
    }

    @Override
    public int getSpacingVertical() {
        return ViewUtils.dpToPx(context, 24);
    }

    public void setSubscribes(List<Subscribe> list) {
        // A null or empty list returns before removeAllViews, so the cards already shown stay.
        if (list == null || list.size() == 0) {
            return;
        }
        removeAllViews();
        for (Subscribe subscribe : list) {
            // Inflated with no parent, so the root's XML layout attributes are dropped; its size
            // comes from itemLayoutParams at addView.
            RelativeLayout convertView = (RelativeLayout) layoutInflater.inflate(R.layout.item_view_rec_column, null);
            ImageView mCover = (ImageView) convertView.findViewById(R.id.cover);
            TextView mTitle = (TextView) convertView.findViewById(R.id.title);
            TextView mBrief = (TextView) convertView.findViewById(R.id.brief);
            TextView mClickNum = (TextView) convertView.findViewById(R.id.click_num);
            BookLabelView mCategory = (BookLabelView) convertView.findViewById(R.id.category);

            String c = subscribe.getCategoryColor();
            // The category background is set only for a non-empty colour string. Color.parseColor
            // throws IllegalArgumentException on a malformed one, which ends setSubscribes with
            // the cards added so far.
            if (!TextUtils.isEmpty(c)) {
                mCategory.setBgColor(Color.parseColor(c));
            }

            // The cover spans the full card width at cover height. The image is requested at that
            // same size, with a placeholder drawable.
            mCover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemCoverHeight));
            ImageLoader.load(mCover, subscribe.getCover(), itemWidth, itemCoverHeight, R.drawable.pub_imgempty_recommend_312);
            // The title must be non-null here because it is trimmed.
            mTitle.setText(subscribe.getTitle().trim());
            mBrief.setText(subscribe.getBrief());
            mCategory.setText(subscribe.getCategory());
            mClickNum.setText(ViewUtils.formatCount(subscribe.getClickCount()));
            addView(convertView, itemLayoutParams);
        }
        // Requested once, after all cards are added, rather than once per card.
        requestLayout();
    }

}
