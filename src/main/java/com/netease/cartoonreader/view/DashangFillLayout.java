/*
 * Shows a strip of gift tiles, sized so that four fit across the screen, with one selected tile
 * and a count badge per gift. setGifts inflates one tile per gift in list order and tags each with
 * its index, so the child index, the tag and the list index coincide. The click listener moves the
 * selection and reports the old and new index. Count updates arrive as GiftNumEvent while
 * attached, and createFlyView copies the last clicked tile's gift image into an overlay ImageView
 * that the caller can animate.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.event.EventCenter;
import com.common.event.GiftNumEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.GiftInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.anim.PulseEffect;
import com.netease.cartoonreader.view.anim.ViewAnimator;
import com.netease.image.loader.ImageLoader;

import java.util.List;

/**
 * Describe:底部礼物填充layout
 */
public class DashangFillLayout extends LinearLayout {
    private List<GiftInfo> gifts;
    private Context context;
    /**
     * Index of the tile drawn as selected; 0 matches the tile setGifts preselects.
     */
    private int selectedIndex;
    /**
     * Last tapped index, updated even when the tap hits the tile already selected; createFlyView
     * copies this tile.
     */
    private int clickedIndex;
    private LinearLayout.LayoutParams itemLayoutParams;
    private int itemWidth;
    private int itemHeight;
    private String giftNumFormat;
    private OnItemSelectedListener selectionListener;

    public DashangFillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // 4列
        itemWidth = (width - AppUtils.dip2px(context, 20 + 52) - AppUtils.dip2px(context, 18 + 4)) / 4;
        itemHeight = AppUtils.dip2px(this.context, 106);
        // One LayoutParams instance is shared by every tile, so all tiles get the same size and
        // right margin.
        itemLayoutParams = new LayoutParams(itemWidth, itemHeight);
        itemLayoutParams.rightMargin = AppUtils.dip2px(context, 24); // 固定
        giftNumFormat = context.getResources().getString(R.string.conversation_dashang_gift_num);
    }

    public void setGifts(List<GiftInfo> data) {
        gifts = data;
        int pos = 0;
        // Children are only appended, and tags count from 0 in list order.
        for (GiftInfo giftInfo : gifts) {
            LinearLayout view = (LinearLayout) View.inflate(context, R.layout.item_view_gift_list, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView price = (TextView) view.findViewById(R.id.price);
            ImageLoader.display(img, giftInfo.img, 0);
            title.setText(giftInfo.title);
            price.setText(String.format(context.getString(R.string.conversation_coin_num), String.valueOf(giftInfo.price)));
            addView(view, itemLayoutParams);
            view.setTag(new Integer(pos++));
            view.setOnClickListener(itemClickListener);
        }

        // 更新默认选择
        View child = getChildAt(0);
        child.setSelected(true);
        child.findViewById(R.id.gift_num_bg).setVisibility(View.VISIBLE);
        child.findViewById(R.id.gift_num).setVisibility(View.VISIBLE);
        child.findViewById(R.id.gift_border).setVisibility(View.VISIBLE);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickedIndex = (Integer) v.getTag();
            // Re-tapping the selected tile changes nothing here; the listener receives the old
            // index before selectedIndex takes the new one.
            if (selectedIndex != clickedIndex) { // 说明点击了其他item
                View previousChild = getChildAt(selectedIndex);
                View clickedChild = getChildAt(clickedIndex);
                previousChild.setSelected(false);
                clickedChild.setSelected(true);
                updateSelection(previousChild, clickedChild);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(selectedIndex, clickedIndex);
                }
                selectedIndex = clickedIndex;
            }
        }
    };

    /**
     * 更新当前选择
     */
    private void updateSelection(View previousChild, View clickedChild) {
        previousChild.findViewById(R.id.gift_num_bg).setVisibility(View.GONE);
        previousChild.findViewById(R.id.gift_num).setVisibility(View.GONE);
        previousChild.findViewById(R.id.gift_border).setVisibility(View.GONE);

        clickedChild.findViewById(R.id.gift_num_bg).setVisibility(View.VISIBLE);
        clickedChild.findViewById(R.id.gift_num).setVisibility(View.VISIBLE);
        clickedChild.findViewById(R.id.gift_border).setVisibility(View.VISIBLE);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        selectionListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.unregister(this);
    }

    /**
     * 更新对应礼物的数量
     */
    public void onEventMainThread(GiftNumEvent event) {
        int gid = event.giftId;
        int num = event.num;
        int i = 0;
        // Linear search: for gids 5, 8, 9, an event with gid 8 stops at i = 1, the matching child.
        // The gid must be in the list, since with no match i ends equal to the list size.
        for (GiftInfo giftInfo : gifts) {
            if (giftInfo.gid == gid) {
                break;
            }
            i++;
        }

        View child = getChildAt(i);
        updateGiftNum(child, num);

    }

    /**
     * 更新礼物数量
     */
    private void updateGiftNum(View child, int num) {
        TextView giftNum = (TextView) child.findViewById(R.id.gift_num);
        giftNum.setText(String.format(giftNumFormat, num));
        // A 200 ms pulse on the badge marks the change.
        new ViewAnimator(new PulseEffect()).setDuration(200).start(giftNum);
    }

    /**
     * 创建飞行View
     */
    public View createFlyView(int top) {
        // Uses clickedIndex, so before any tap it copies tile 0.
        View current = getChildAt(clickedIndex);
        View giftLayout = current.findViewById(R.id.gift_layout);
        int[] location = new int[2];
        giftLayout.getLocationInWindow(location);
        int width = giftLayout.getWidth();
        int height = giftLayout.getHeight();
        // The tile must already be laid out, because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        giftLayout.draw(canvas);
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(bitmap);
        // Requires a RelativeLayout with id conversation_dashang_layout in the same view
        // hierarchy; the copy is added on top of it.
        RelativeLayout layout = (RelativeLayout) getRootView().findViewById(R.id.conversation_dashang_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = location[0];
        // Window coordinates are turned into the overlay's space by subtracting the caller's top;
        // e.g. a tile at window y 1500 with top 200 gets topMargin 1300.
        params.topMargin = location[1] - top;
        layout.addView(iv, params);
        return iv;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int prevIndex, int curIndex);
    }
}
