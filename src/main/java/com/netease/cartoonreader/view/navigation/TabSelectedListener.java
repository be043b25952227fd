/*
 * Receives the position and view of a newly selected tab.
 */
package com.netease.cartoonreader.view.navigation;

import android.view.View;

public interface TabSelectedListener {

    /**
     * 选中TAB的回调
     */
    public void onTabSelected(int position, View tab);
}
