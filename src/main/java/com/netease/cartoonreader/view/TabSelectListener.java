/*
 * Receives the index of a selected tab, as sent by TabAnimationEndListener.
 */
package com.netease.cartoonreader.view;

public interface TabSelectListener {
    void onTabSelected(int index);
}
