/*
 * Callback receiving a boolean flag for the login-out state.
 */
package com.netease.avg.sdk.inteface;

public interface OnLoginOutListener {

    void loginOut(boolean isLoginOut);

}
