/* Stand-in for the older WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here: it answers as WeChat does when its app is not installed. */
package com.tencent.mm.sdk.openapi;

/** The share request: d is the message, e the scene (0 chat, 1 timeline). */
public class n extends BaseReq {
    public WXMediaMessage d;
    public int e;
}
