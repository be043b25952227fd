/*
 * Callback that receives an int index when it changes.
 */
package com.netease.cartoonreader.view;

public interface IndexChangeListener {
    void onIndexChanged(int index);
}
