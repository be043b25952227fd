/*
 * Callback receiving an integer result code when play finishes.
 */
package com.netease.avg.sdk.inteface;

public interface OnPlayFinishListener {
    void finish(int ret);
}
