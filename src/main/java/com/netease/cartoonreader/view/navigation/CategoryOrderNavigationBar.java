/*
 * Vertical tab bar whose items each pair a name string and an icon drawable taken from two
 * parallel arrays. The constructors build the items right after base setup; with needCoupon true
 * the last entry is left out, giving three tabs instead of four. Each tab's tag is its name string
 * id, which getOrderCode and getOrderStagTag turn into a numeric code and a tag string.
 */
package com.netease.cartoonreader.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.background.ViewBackgroundUtil;

public class CategoryOrderNavigationBar extends AbsTabNavigationBar {

    /**
     * Entry i here must match entry i in orderIconIds; the last entry is the one skipped when
     * needCoupon is true.
     */
    private int[] orderNameIds = {R.string.home_category_order_hit,
            R.string.home_category_order_update,
            R.string.home_category_order_split,
            R.string.home_category_order_end};

    private int[] orderIconIds = {R.drawable.selector_icon_hit_bg,
            R.drawable.selector_icon_update_bg,
            R.drawable.selector_icon_split_bg,
            R.drawable.selector_icon_end_bg};
    /**
     * Child last highlighted by updateSelection; starts at 0, the child initChildren selects.
     */
    private int previousIndex;

    public CategoryOrderNavigationBar(Context context) {
        super(context);
        initChildren(false);
    }

    public CategoryOrderNavigationBar(Context context, boolean needCoupon) {
        super(context);
        initChildren(needCoupon);
    }

    public CategoryOrderNavigationBar(Context context, AttributeSet attrs, boolean needCoupon) {
        super(context, attrs);
        initChildren(needCoupon);
    }

    @Override
    public Orientation getDirection() {
        return Orientation.VERTICAL;
    }

    private void initChildren(boolean needCoupon) {
        if (!needCoupon) {
            for (int i = 0; i < orderIconIds.length; i++) {
                addOrderItem(i);
            }
        } else {
            for (int i = 0; i < orderIconIds.length -1; i++) {
                addOrderItem(i);
            }
        }
        // Highlights the first child to match the base class's starting selectedIndex of 0,
        // without notifying listeners.
        getChildAt(0).setSelected(true);
    }

    /**
     * Inflates without attaching so the item can be filled in first, then adds it to tabViews and
     * the layout together so indexes agree. index must be below 4, the length of both arrays.
     */
    public LinearLayout addOrderItem(int index) {
        LinearLayout tabView = (LinearLayout) inflater.inflate(R.layout.item_view_order_list, this, false);
        ImageView orderIconView = (ImageView) tabView.findViewById(R.id.icon);
        TextView orderNameView = (TextView) tabView.findViewById(R.id.name);
        // 设定ImageView的背景
        ViewBackgroundUtil.setBackground(orderIconView, context.getResources().getDrawable(orderIconIds[index]));
        orderNameView.setText(orderNameIds[index]);
        tabView.setOnClickListener(onTabClickListener);
        // The tag carries the name string id that getOrderCode and getOrderStagTag expect.
        tabView.setTag(orderNameIds[index]);
        tabViews.add(tabView);
        addView(tabView);
        return tabView;
    }

    public int getOrderCode(int stringId) {
        // Unknown ids keep the default 1, the same code as the first entry. Codes do not follow
        // array order: the third entry gives 2 and the second gives 4.
        int orderCode = 1;
        switch (stringId) {
            case R.string.home_category_order_hit:
                orderCode = 1;
                break;
            case R.string.home_category_order_split:
                orderCode = 2;
                break;
            case R.string.home_category_order_end:
                orderCode = 3;
                break;
            case R.string.home_category_order_update:
                orderCode = 4;
                break;
        }
        return orderCode;
    }

    public String getOrderStagTag(int stringId) {
        // Any id outside the four handled cases returns null.
        String tagName = null;
        switch (stringId) {
            case R.string.home_category_order_hit:
                tagName = context.getString(R.string.home_ranktype_hot_stag);
                break;
            case R.string.home_category_order_split:
                tagName = context.getString(R.string.home_ranktype_nitpick_stag);
                break;
            case R.string.home_category_order_end:
                tagName = context.getString(R.string.home_category_order_end_stag);
                break;
            case R.string.home_category_order_update:
                tagName = context.getString(R.string.home_category_order_update_stag);
                break;
        }
        return tagName;
    }

    /**
     * Applies the highlight separately, for example when handleSelected is false and clicks only
     * move selectedIndex: clears the previousIndex child, selects the current one and remembers it
     * for the next call.
     */
    public void updateSelection() {
        getChildAt(previousIndex).setSelected(false);
        getChildAt(selectedIndex).setSelected(true);
        previousIndex = selectedIndex;
    }
}
