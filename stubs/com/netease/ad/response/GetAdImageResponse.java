/* Stand-in for the NetEase ad SDK's picture answer, which cannot be had here. */
package com.netease.ad.response;

import com.netease.ad.pic.tool.GifFrame;

/** A fetched ad picture, decoded. */
public class GetAdImageResponse extends AdResponse {
    public GifFrame gifFrame;

    public GetAdImageResponse(GifFrame gifFrame) {
        super(5);
        this.gifFrame = gifFrame;
        iResult = gifFrame == null ? -2 : 0;
    }
}
