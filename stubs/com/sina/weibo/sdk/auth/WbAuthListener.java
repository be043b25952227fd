/* Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk.auth), which cannot be had here. */
package com.sina.weibo.sdk.auth;

/** Hears how a Weibo sign-in ended. */
public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
