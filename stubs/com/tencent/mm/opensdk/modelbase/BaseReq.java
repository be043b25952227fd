/* Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which cannot be had here: it answers as WeChat does when its app is not installed. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
