/* Stand-in for the older WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here: it answers as WeChat does when its app is not installed. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
