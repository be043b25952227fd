/*
 * Callback with one no-argument method reporting that something finished.
 */
package com.netease.cartoonreader.view;

public interface FinishListener {
    void onFinished();
}
