/* Stand-in for Huawei Mobile Services sign-in (com.huawei.hms), which cannot be had here. */
package com.huawei.android.hms.agent.hwid;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/** Hears how a Huawei sign-in ended: code 0 and the account, or another code. */
public interface SignInHandler {
    void onResult(int rtnCode, SignInHuaweiId id);
}
