/*
 * Implements a three-row filter bar in which each button carries an Integer tag holding its bit in
 * one packed int, with one selected button per row. On a click the row's selection is updated, the
 * first selected tag of each row is OR-ed into filterBits, and price, state and order are decoded
 * from it. refreshFilter compares the result with previousFilter, so clicks notify the listener
 * only on a real change, while resetAndNotify notifies unconditionally. The starting bits set in
 * onFinishInflate match the three buttons bindFilterButtons marks as selected.
 */
package com.netease.cartoonreader.view.adapter;

import app.core.Analytics;
import app.core.Nullable;
import app.core.NonNull;
import app.core.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cartoonreader.R;

public class ComicFindFilterView extends LinearLayout implements View.OnClickListener {
    /**
     * Price tags sit in the low bits and decodeFilter subtracts 2, so PAY_ALL, PAY_FREE,
     * PAY_VIP_FREE and PAY_VIP_DISCOUNT decode to -1, 0, 1 and 2.
     */
    private static final int PAY_ALL = 0x01;
    private static final int PAY_FREE = 0x02;
    private static final int PAY_VIP_FREE = 0x03;
    private static final int PAY_VIP_DISCOUNT = 0x04;
    private static final int PRICE_MASK = 0x07;
    /**
     * Shifted right by 3 and reduced by 2, SERIAL_ALL, SERIAL_SERIALIZE and SERIAL_END decode to
     * -1, 0 and 1; SERIAL_END has both state bits set and so equals STATE_MASK.
     */
    private static final int SERIAL_ALL = 0x08;
    private static final int SERIAL_SERIALIZE = 0x10;
    private static final int SERIAL_END = 0x18;
    private static final int STATE_MASK = 0x18;
    /**
     * Order values are only shifted right by 5, so ORDER_HIT decodes to 1 and ORDER_UPDATE to 4.
     */
    private static final int ORDER_HIT = 0x20;
    private static final int ORDER_UPDATE = 0x80;
    private static final int ORDER_MASK = 0xE0;

    /**
     * Packed selection rebuilt from the buttons by readSelectedFilter; previousFilter holds the
     * bits refreshFilter last compared against.
     */
    private int filterBits;
    private int previousFilter;
    private int price;
    private int state;
    private int order;

    OnFilterChangeListener filterListener;

    public ComicFindFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean refreshFilter() {
        decodeFilter();
        // Java evaluates the left operand first, so the old previousFilter is XOR-ed with the new
        // bits while the assignment stores them; going from 0x29 to 0x2A gives 0x03, a change, and
        // re-clicking the selected button gives 0.
        return (previousFilter ^ (previousFilter = filterBits)) != 0;
    }

    // Bits 0-2 hold the price filter, bits 3-4 the state filter, bits 5-7 the order.
    private void decodeFilter() {
        readSelectedFilter();
        // A row with no selected button contributes 0, giving price -2, state -2 or order 0.
        price = (filterBits & PRICE_MASK) - 2;
        state = ((filterBits & STATE_MASK) >> 3) - 2;
        order = (filterBits & ORDER_MASK) >> 5;
    }

    public int getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public int getOrder() {
        return order;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindFilterButtons();
        // Both start as 0x29, the bits of the three buttons selected in bindFilterButtons, so a
        // first refresh without a click reports no change.
        filterBits = PAY_ALL | SERIAL_ALL | ORDER_HIT;
        previousFilter = PAY_ALL | SERIAL_ALL | ORDER_HIT;
    }

    private void bindFilterButtons() {
        findViewById(R.id.pay_all).setOnClickListener(this);
        // Tags must be Integer objects because onClick, readSelectedFilter and
        // resetToFirstSelections cast getTag() to Integer.
        findViewById(R.id.pay_all).setTag(PAY_ALL);
        findViewById(R.id.pay_all).setSelected(true);
        findViewById(R.id.pay_free).setOnClickListener(this);
        findViewById(R.id.pay_free).setTag(PAY_FREE);
        findViewById(R.id.pay_vip_free).setOnClickListener(this);
        findViewById(R.id.pay_vip_free).setTag(PAY_VIP_FREE);
        findViewById(R.id.pay_vip_discount).setOnClickListener(this);
        findViewById(R.id.pay_vip_discount).setTag(PAY_VIP_DISCOUNT);
        findViewById(R.id.serial_all).setOnClickListener(this);
        findViewById(R.id.serial_all).setTag(SERIAL_ALL);
        findViewById(R.id.serial_all).setSelected(true);
        findViewById(R.id.serial_serialize).setOnClickListener(this);
        findViewById(R.id.serial_serialize).setTag(SERIAL_SERIALIZE);
        findViewById(R.id.serial_end).setOnClickListener(this);
        findViewById(R.id.serial_end).setTag(SERIAL_END);
        findViewById(R.id.order_hit).setOnClickListener(this);
        findViewById(R.id.order_hit).setTag(ORDER_HIT);
        findViewById(R.id.order_hit).setSelected(true);
        findViewById(R.id.order_update).setOnClickListener(this);
        findViewById(R.id.order_update).setTag(ORDER_UPDATE);
        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Treats the first two children as rows by position, selects each row's first button and
     * disables the rest; the third row is left as it is and the listener is notified even if
     * nothing changed.
     */
    public void resetAndNotify() {
        LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (i == 0) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
                child.setEnabled(false);
            }
        }
        linearLayout = (LinearLayout) this.getChildAt(1);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (i == 0) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
                child.setEnabled(false);
            }
        }

        // decodeFilter rewrites filterBits but not previousFilter, so a later refreshFilter still
        // compares against the bits from before this reset.
        decodeFilter();
        if (filterListener != null) {
            filterListener.onFilterChanged(price, state, order);
        }
    }

    /**
     * Re-enables children 2, 4 and 6 of the first row and 2 and 4 of the second; index 0 stays
     * enabled because resetAndNotify never disables it, and getChildAt returns null for a missing
     * index, so shorter rows would throw.
     */
    public void enableFilterOptions() {
        LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
        linearLayout.getChildAt(2).setEnabled(true);
        linearLayout.getChildAt(4).setEnabled(true);
        linearLayout.getChildAt(6).setEnabled(true);

        linearLayout = (LinearLayout) this.getChildAt(1);
        linearLayout.getChildAt(2).setEnabled(true);
        linearLayout.getChildAt(4).setEnabled(true);
    }

    @Override
    public void onClick(@NonNull View v) {
        // The clicked view's parent must be a LinearLayout row; selecting v and clearing its
        // siblings keeps one selection per row.
        LinearLayout filterGroup = (LinearLayout) v.getParent();
        int count = filterGroup.getChildCount();
        View selected = null;
        for (int i = 0; i < count; i++) {
            View child = filterGroup.getChildAt(i);
            if (v == child) {
                v.setSelected(true);
                selected = v;
            } else {
                child.setSelected(false);
            }
        }

        // Analytics and the listener run only when the packed bits differ from the previous
        // refresh.
        boolean filterChanged = refreshFilter();
        if (filterChanged) {
            reportFilterClick((Integer) selected.getTag());
            if (filterListener != null) {
                filterListener.onFilterChanged(price, state, order);
            }
        }
    }

    /**
     * Each tag constant maps to one Analytics call; any other value falls to the default and logs
     * nothing.
     */
    private void reportFilterClick(int tag) {
        switch (tag) {
            case PAY_ALL:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case PAY_FREE:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case PAY_VIP_FREE:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case PAY_VIP_DISCOUNT:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case SERIAL_ALL:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case SERIAL_SERIALIZE:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case SERIAL_END:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case ORDER_HIT:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            case ORDER_UPDATE:
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                break;
            default:
                break;
        }

    }

    /**
     * Clears both bit fields, then selects the first button of each row by id and ORs its tag in;
     * the listener is not called, and with previousFilter at 0 the next refreshFilter reports a
     * change whenever any selected tag is nonzero.
     */
    public void resetToFirstSelections() {
        filterBits = 0;
        previousFilter = 0;
        LinearLayout filterGroup = (LinearLayout) findViewById(R.id.row_0);
        for (int i = 0; i < filterGroup.getChildCount(); i++) {
            View childAt = filterGroup.getChildAt(i);
            if (i == 0) {
                childAt.setSelected(true);
                filterBits |= (Integer) childAt.getTag();
            } else {
                childAt.setSelected(false);
            }
        }

        filterGroup = (LinearLayout) findViewById(R.id.row_1);
        for (int i = 0; i < filterGroup.getChildCount(); i++) {
            View childAt = filterGroup.getChildAt(i);
            if (i == 0) {
                childAt.setSelected(true);
                filterBits |= (Integer) childAt.getTag();
            } else {
                childAt.setSelected(false);
            }
        }

        filterGroup = (LinearLayout) findViewById(R.id.row_2);
        for (int i = 0; i < filterGroup.getChildCount(); i++) {
            View childAt = filterGroup.getChildAt(i);
            if (i == 0) {
                childAt.setSelected(true);
                filterBits |= (Integer) childAt.getTag();
            } else {
                childAt.setSelected(false);
            }
        }
    }

    /**
     * Takes the first selected child in each row and stops scanning that row, so a second selected
     * button in the same row is ignored.
     */
    private void readSelectedFilter() {
        filterBits = 0;
        LinearLayout filterGroup = (LinearLayout) findViewById(R.id.row_0);
        for (int i = 0; i < filterGroup.getChildCount(); i++) {
            View childAt = filterGroup.getChildAt(i);
            if (childAt.isSelected()) {
                filterBits |= (Integer) childAt.getTag();
                break;
            }
        }

        filterGroup = (LinearLayout) findViewById(R.id.row_1);
        for (int i = 0; i < filterGroup.getChildCount(); i++) {
            View childAt = filterGroup.getChildAt(i);
            if (childAt.isSelected()) {
                filterBits |= (Integer) childAt.getTag();
                break;
            }
        }

        filterGroup = (LinearLayout) findViewById(R.id.row_2);
        for (int i = 0; i < filterGroup.getChildCount(); i++) {
            View childAt = filterGroup.getChildAt(i);
            if (childAt.isSelected()) {
                filterBits |= (Integer) childAt.getTag();
                break;
            }
        }
    }

    /**
     * Replaces any earlier listener; null is allowed because both notification points check for
     * it.
     */
    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        filterListener = listener;
    }

    /**
     * Receives the decoded values, not the raw tag bits.
     */
    public interface OnFilterChangeListener {
        void onFilterChanged(int price, int state, int order);
    }
}
