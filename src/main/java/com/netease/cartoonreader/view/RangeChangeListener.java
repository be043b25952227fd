/*
 * Callback receiving two int values, a pixel height and a height.
 */
package com.netease.cartoonreader.view;

public interface RangeChangeListener {
    void onRangeChanged(int heightPixels, int height);
}
