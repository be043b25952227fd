/*
 * Implements every PopActionListener callback as empty, so subclasses can override any subset.
 */
package com.netease.cartoonreader.view;

public class PopActionAdapter implements PopActionListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReset() {
    }

}
