/*
 * Three callbacks that ComicListGestureListener calls from taps in different screen regions.
 */
package com.netease.cartoonreader.view;

public interface PopActionListener {
    void onStart();
    
    void onStop();
    
    void onReset();
}
