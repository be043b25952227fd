package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of tabs that a subclass adds to {@link #tabs}: tapping a tab selects it and tells the
 * listener; {@link #setCurrentTab} selects one without telling.
 */
public abstract class TabNavigation extends LinearLayout {

    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    public interface TabSelectedListener {
        void onTabSelected(int position, View view);
    }

    /** Hears a tap on the tab that is already selected. */
    public interface TabReselectedListener {
        void onTabReselected(int position, View view);
    }

    protected LayoutInflater inflater;
    protected List<View> tabs = new ArrayList<>();
    private TabSelectedListener tabSelectedListener;
    private TabReselectedListener tabReselectedListener;
    private boolean handleSelected = true;
    private int currentIndex = -1;

    public final OnClickListener onTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View tabView) {
            int index = tabs.indexOf(tabView);
            if (index >= 0 && index == currentIndex) {
                if (tabReselectedListener != null) {
                    tabReselectedListener.onTabReselected(index, tabView);
                }
            } else if (index >= 0) {
                if (handleSelected) {
                    setCurrentTab(index);
                }
                onTabSelected(index, tabView);
            }
        }
    };

    public TabNavigation(Context context) {
        this(context, null);
    }

    public TabNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setOrientation(getDirection() == Direction.VERTICAL ? VERTICAL : HORIZONTAL);
    }

    public abstract Direction getDirection();

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setTabReselectedListener(TabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    /** Whether a tapped tab stays selected; when not, each tap tells the selection listener. */
    public void setHandleSelected(boolean handleSelected) {
        this.handleSelected = handleSelected;
    }

    /** Marks the tab at index as the selected one; other indexes are ignored. */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (currentIndex >= 0 && currentIndex < tabs.size()) {
            tabs.get(currentIndex).setSelected(false);
        }
        tabs.get(index).setSelected(true);
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Tells the listener that the tab at position was chosen. */
    protected void onTabSelected(int position, View view) {
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, view);
        }
    }
}
