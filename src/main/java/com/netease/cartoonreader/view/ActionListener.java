/*
 * Callback interface with one no-argument method for signalling an action.
 */
package com.netease.cartoonreader.view;

public interface ActionListener {
    void onAction();
}
