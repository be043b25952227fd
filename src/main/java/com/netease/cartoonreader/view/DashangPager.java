/*
 * This pager shows gifts in fixed 70x95dp cells. The horizontal spacing is computed so that the
 * columns span the screen width less 24dp. Selecting a cell hides the count and border of the
 * previous cell and shows them on the new one. The selection is then forwarded to the click
 * listener. getView inflates a new cell for each position and labels it with a coin or diamond
 * price.
 */
package com.netease.cartoonreader.view;

import app.core.ImageLoader;
import app.core.BasePager;
import app.core.Nullable;
import app.core.Gift;
import app.core.NonNull;
import app.core.CacheFiles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * 打赏礼物分页显示
 */
public class DashangPager extends BasePager<Gift> {
    /**
     * The listener may stay null, in which case selection still restyles the cells but notifies no
     * one.
     */
    private ItemClickListener itemClickListener;
    private int itemWidth, itemHeight, spacingHorizontal;
    @NonNull
    private OnItemSelectListener itemSelectListener = new OnItemSelectListener() {
        @Override
        public void onItemSelected(int position, @Nullable View lastView, @Nullable View currentView) {
            //restore the last item view
            if (lastView != null) {
                View numTextView = lastView.findViewById(R.id.gift_num);
                numTextView.setVisibility(GONE);
                View borderView = lastView.findViewById(R.id.gift_border);
                borderView.setVisibility(GONE);
            }
            //set style for the current item view
            if (currentView != null) {
                View numTextView = currentView.findViewById(R.id.gift_num);
                numTextView.setVisibility(VISIBLE);
                View borderView = currentView.findViewById(R.id.gift_border);
                borderView.setVisibility(VISIBLE);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(currentView, position);
            }
        }
    };

    public DashangPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        itemWidth = CacheFiles.dpToPx(context, 70.0F);
        itemHeight = CacheFiles.dpToPx(context, 95.0F);
        int leftAndRightMargin = CacheFiles.dpToPx(context, 24.0F);
        // The screen width minus the cells and the margins is shared among the columns-1 gaps. For
        // example, at density 3 with 1080 px and 4 columns, (1080-840-72)/3 = 56 px. The value is
        // fixed at construction, and the integer division drops the remainder.
        spacingHorizontal = (context.getResources().getDisplayMetrics().widthPixels
                - itemWidth * columns - leftAndRightMargin) / (columns - 1);

        setOnItemSelectedListener(itemSelectListener);
    }

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getSpacingVertical() {
        // The vertical spacing is a constant 5dp, converted on every call.
        return CacheFiles.dpToPx(getContext(), 5.0F);
    }

    @Override
    public int getSpacingHorizontal() {
        return spacingHorizontal;
    }

    @NonNull
    @Override
    public View getView(int position) {
        // The position must index into the inherited items list.
        Gift item = items.get(position);
        RelativeLayout rl = (RelativeLayout) View.inflate(context,
                R.layout.h5, null);
        ImageView coverIv = (ImageView) rl.findViewById(R.id.img);
        TextView titleTextView = (TextView) rl.findViewById(R.id.title);
        TextView priceTextView = (TextView) rl.findViewById(R.id.price);

        ImageLoader.loadCircleImage(coverIv, item.img, 0);
        titleTextView.setText(item.title);

        Drawable dw;
        // Type 0 gets the coin icon and coin text, and every other type gets the diamond icon and
        // diamond text.
        if (item.type == 0) {
            dw = context.getResources().getDrawable(R.drawable.pm);
            priceTextView.setText(String.format(context.getString(R.string.conversation_coin_num),
                    String.valueOf(item.price)));
        } else {
            dw = context.getResources().getDrawable(R.drawable.pl);
            priceTextView.setText(String.format(context.getString(R.string.conversation_diamond_num),
                    String.valueOf(item.price)));
        }
        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its
        // intrinsic size first, or the icon would not show at that size.
        dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
        priceTextView.setCompoundDrawables(dw, null, null, null);
        return rl;
    }
}
