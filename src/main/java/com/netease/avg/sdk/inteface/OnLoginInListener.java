/*
 * Callback receiving a boolean flag for the login-in state.
 */
package com.netease.avg.sdk.inteface;

public interface OnLoginInListener {

    void loginIn(boolean isLoginIn);

}
