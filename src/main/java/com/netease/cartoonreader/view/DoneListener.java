/*
 * Callback with one no-argument method reporting that work completed.
 */
package com.netease.cartoonreader.view;

public interface DoneListener {
    void onDone();
}
