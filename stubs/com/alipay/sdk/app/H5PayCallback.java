/* Stand-in for the Alipay payment SDK's web payment callback, which cannot be had here. */
package com.alipay.sdk.app;

import app.core.H5PayResult;

/** Told how a payment started from a web page ended. */
public interface H5PayCallback {
    void onPayResult(H5PayResult result);
}
