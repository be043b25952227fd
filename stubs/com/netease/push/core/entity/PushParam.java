/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.entity;

/** What the app's server signs for binding an account. */
public class PushParam {
    public String signature;
    public String nonce;
    public long expireTime;
    public String userId;

    @Override
    public String toString() {
        return "PushParam{userId=" + userId + ", expireTime=" + expireTime + "}";
    }
}
