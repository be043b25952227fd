package com.netease.jsbridge;

/** Told the data the other side of the bridge answered with. */
public interface ResponseCallback {
    void onResponse(String responseData);
}
