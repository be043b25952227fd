/*
 * Callback with no arguments, invoked to ask for the login display.
 */
package com.netease.avg.sdk.inteface;

public interface OnShowLoginListener {

    void showLogin();

}
