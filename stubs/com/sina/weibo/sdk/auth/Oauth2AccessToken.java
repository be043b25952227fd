/* Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk.auth), which cannot be had here: Weibo is not installed, so no token is ever handed out. */
package com.sina.weibo.sdk.auth;

/** A Weibo access token: the user's id and the token, valid while both are there. */
public class Oauth2AccessToken {
    private final String uid;
    private final String token;

    public Oauth2AccessToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return uid != null && token != null && !token.isEmpty();
    }
}
