/*
 * Fills the base tab bar with three fixed text tabs, stacked vertically.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * The web screen's "more" menu: a column of tabs, 0 share, 1 open in the browser, 2 copy the link.
 */
public class TabLayoutView extends TabNavigation {

    /**
     * The order of these calls fixes the indexes 0, 1 and 2 that clicks report.
     */
    public TabLayoutView(Context context) {
        super(context);
        addTab(R.string.wap_more_share);
        addTab(R.string.wap_more_open_browser);
        addTab(R.string.wap_more_copy_link);
    }

    @Override
    public Direction getDirection() {
        return Direction.VERTICAL;
    }

    /**
     * The base click listener finds a tab's index in tabs, so each tab goes into that list as well
     * as into the layout.
     */
    private void addTab(int titleId) {
        TextView tab = new TextView(getContext());
        tab.setText(titleId);
        tab.setGravity(Gravity.CENTER);
        int padding = CacheFiles.dpToPx(getContext(), 12);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(onTabClickListener);
        tabs.add(tab);
        addView(tab);
    }
}
