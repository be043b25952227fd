/*
 * Receives the position and view of a tab clicked while already selected.
 */
package com.netease.cartoonreader.view.navigation;

import android.view.View;

public interface TabReselectedListener {

    /**
     * 重复选中当前TAB时的回调
     */
    public void onTabReselected(int position, View tab);
}
