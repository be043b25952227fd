/*
 * Receives the chosen share type, a number from 0 to 6 set by ShareClickListener.
 */
package com.netease.cartoonreader.view;

public interface ShareTypeListener {
    void onShareSelected(int type);
}
