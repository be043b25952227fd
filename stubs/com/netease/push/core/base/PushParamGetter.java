/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.base;

import com.netease.push.core.entity.PushParam;

/** Handed in by the app: fetches the signed binding parameters and names their keys. */
public interface PushParamGetter {
    PushParam getPushParam();

    boolean isExpired(long bindTime);

    String getSignatureKey();

    String getNonceKey();

    String getExpireTimeKey();

    String getUserIdKey();
}
