/*
 * Callback that receives the position of a tapped item.
 */
package com.netease.cartoonreader.widget;

public interface OnItemTapListener {
    public void onItemTap(int position);
}
