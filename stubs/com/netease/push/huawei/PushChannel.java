/* Stand-in for the missing part of the maker's push SDK (com.netease.push), which cannot be had here. */
package com.netease.push.huawei;

/** What a channel hears of its connection to HMS and of its token. */
interface PushChannel {
    void onConnectSuccess();

    void onConnectFailure();

    void onTokenSuccess();

    void onTokenFailure();
}
