/*
 * Two tabs, type_all and type_time, act as a toggle: clicking the unselected one selects it,
 * deselects the other and reports index 0 or 1 to the listener; clicking the selected one does
 * nothing. The tabs are found in onFinishInflate, which starts with the all tab selected.
 */
package com.netease.cartoonreader.view;

import app.core.NeverNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class TopicSortTabLayout extends FrameLayout implements View.OnClickListener {
    private TextView allTab;
    private TextView timeTab;

    /**
     * Package-private and may be null, in which case clicks only change the selection.
     */
    OnTabSelectedListener tabListener;

    public TopicSortTabLayout(@NeverNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        allTab = (TextView) findViewById(R.id.type_all);
        timeTab = (TextView) findViewById(R.id.type_time);
        allTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        refreshSelection();
    }

    /**
     * Selects the all tab without notifying the listener.
     */
    public void refreshSelection() {
        allTab.setSelected(true);
        timeTab.setSelected(false);
    }

    @Override
    public void onClick(@NeverNull View v) {
        switch (v.getId()) {
            case R.id.type_all:
                if (!allTab.isSelected()) {
                    allTab.setSelected(true);
                    timeTab.setSelected(false);

                    notifySelected(0);
                }
                break;
            case R.id.type_time:
                if (!timeTab.isSelected()) {
                    allTab.setSelected(false);
                    timeTab.setSelected(true);

                    notifySelected(1);
                }
                break;
        }
    }

    private void notifySelected(int index) {
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabListener = listener;
    }
}
