/*
 * A two-tab sort switch ("all" or "time") whose tab index is 0 or 1. The "all" tab is selected
 * after inflation. A click changes the selection and tells the registered listener, but only when
 * the tapped tab was not already selected. setTab and selectAllTab change the selection without
 * any callback, so code can restore a saved sort quietly.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class CategorySortTabLayout extends FrameLayout implements
        View.OnClickListener {

    public interface TabSelectedListener {
        public void onTabSelected(int tab);
    }

    private TextView allTab; // 全部tab
    private TextView timeTab;
    private TabSelectedListener tabSelectedListener;

    public CategorySortTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        allTab = (TextView) findViewById(R.id.type_all);
        timeTab = (TextView) findViewById(R.id.type_time);
        allTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        selectAllTab();
    }

    public void selectAllTab() {
        allTab.setSelected(true);
        timeTab.setSelected(false);
    }

    /**
     * 0 selects the "all" tab, and any other value selects the "time" tab.
     */
    public void setTab(int sortType){
        if (sortType == 0){
            selectAllTab();
        }else {
            allTab.setSelected(false);
            timeTab.setSelected(true);
        }
    }


    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.type_all:
                // Tapping the tab that is already selected does nothing, so the listener fires
                // only on a real change.
                if(!allTab.isSelected()) {
                    allTab.setSelected(true);
                    timeTab.setSelected(false);
                    notifyTabSelected(0);
                }
                break;
            case R.id.type_time:
                if(!timeTab.isSelected()) {
                    allTab.setSelected(false);
                    timeTab.setSelected(true);
                    notifyTabSelected(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a registered listener, the selection still changes but nobody is told.
     */
    private void notifyTabSelected(int tab) {
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(tab);
        }
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        tabSelectedListener = listener;
    }

}
