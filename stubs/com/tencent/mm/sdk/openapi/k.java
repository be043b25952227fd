/* Stand-in for the older WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here: it answers as WeChat does when its app is not installed. */
package com.tencent.mm.sdk.openapi;

/** The sign-in request: b is the scope, c the state handed back. */
public class k extends BaseReq {
    public String b;
    public String c;
}
