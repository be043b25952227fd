/*
 * Callback contract for a view being shown, hidden or reset.
 */
package com.netease.cartoonreader.view.callback;

/**
 * 视图的状态变化回调
 */
public interface ViewStateListener {

    public void onShow();

    public void onHide();

    public void onReset();
}
