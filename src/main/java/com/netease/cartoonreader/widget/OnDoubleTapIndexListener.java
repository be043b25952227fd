/*
 * Callback that receives a double-tapped index, which TapGestureListener parses from the view tag.
 */
package com.netease.cartoonreader.widget;

public interface OnDoubleTapIndexListener {
    public void onDoubleTapIndex(int index);
}
