/*
 * Base bar that lays tabs out in a LinearLayout, tracks one selected index and reports clicks to
 * listeners. Subclasses pick the orientation through getDirection, add each tab to both tabViews
 * and the layout, and attach onTabClickListener to it. A click on a new tab moves the highlight
 * when handleSelected is set, updates selectedIndex, calls the selected listener and then
 * onTabChanged. A click on the current tab only calls the reselected listener. setCurrentTab
 * selects from code in the same way but does not call onTabChanged.
 */
package com.netease.cartoonreader.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class AbsTabNavigationBar extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<View> tabViews;
    protected TabSelectedListener tabSelectedListener;
    protected TabReselectedListener tabReselectedListener;
    /**
     * Starts at 0, so the first tab counts as selected before any click; both selection paths read
     * tabViews at this index, so it has to stay inside the list.
     */
    protected int selectedIndex = 0;
    /**
     * When false, selection still updates selectedIndex and notifies listeners but leaves every
     * tab's selected state alone.
     */
    protected boolean handleSelected = true;

    public AbsTabNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsTabNavigationBar(Context context) {
        this(context, null);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabViews = new ArrayList<>();
        // getDirection is abstract and runs during construction, before a subclass's own fields
        // are set, so an implementation should return a constant.
        switch(getDirection()) {
        case HORIZONTAL:
            setOrientation(LinearLayout.HORIZONTAL);
            break;
        case VERTICAL:
            setOrientation(LinearLayout.VERTICAL);
            break;
        }
    }

    public void setHandleSelected(boolean handleSelected) {
        this.handleSelected = handleSelected;
    }

    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void setTabReselectedListener(TabReselectedListener tabReselectedListener) {
        this.tabReselectedListener = tabReselectedListener;
    }

    /**
     * Out-of-range indexes are ignored; choosing the index that is already selected still calls
     * the selected listener.
     */
    public void setCurrentTab(int index) {
        View tabView = getTabAt(index);
        if (tabView != null) {
            if (handleSelected) {
                tabViews.get(selectedIndex).setSelected(false);
                tabView.setSelected(true);
            }
            selectedIndex = index;
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(index, tabView);
            }
        }
    }

    protected View getTabAt(int index) {
        View tabView = null;
        if (tabViews != null && index >= 0 && index < tabViews.size()) {
            tabView = tabViews.get(index);
        }
        return tabView;
    }

    /**
     * Searches the layout's children rather than tabViews, so tabs must be added to both in the
     * same order; a view that is not a child gives 0.
     */
    private int indexOfTab(View tabView) {
        int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i ++) {
            if (getChildAt(i) == tabView) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Throws when no tab has been added yet.
     */
    public View getCurrentTab() {
        return tabViews.get(selectedIndex);
    }

    public abstract Orientation getDirection();

    public final OnClickListener onTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View tabView) {
            int index = indexOfTab(tabView);
            if (selectedIndex == index) {
                if (tabReselectedListener != null) {
                    tabReselectedListener.onTabReselected(index, tabView);
                }
            } else {
                if (handleSelected) {
                    tabViews.get(selectedIndex).setSelected(false);
                    tabView.setSelected(true);
                }
                selectedIndex = index;
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(index, tabView);
                }
                onTabChanged(index, tabView);
            }
        }
    };

    protected void onTabChanged(int index, View tab) {

    }
}
