package com.netease.cartoonreader.wxapi;

/** WXEntryActivity's sign-in callback under the names the sign-in requester uses. */
public interface WXAuthListener extends WXEntryActivity.AuthCallback {
    void onCodeReceived(String code);

    void onFailed();

    @Override
    default void onAuthSuccess(String code) {
        onCodeReceived(code);
    }

    @Override
    default void onAuthFail() {
        onFailed();
    }
}
