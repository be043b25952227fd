/* Stand-in for Huawei Mobile Services' agent (com.huawei.android.hms.agent), which cannot be had here. */
package com.huawei.android.hms.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/** Told the result code of an HMS connection and its client. */
public interface IClientConnectCallback {
    void onConnect(int rst, HuaweiApiClient client);
}
