package com.netease.cartoonreader.wxapi;

public interface WXAuthListener {
    void onCodeReceived(String code);

    void onFailed();
}
