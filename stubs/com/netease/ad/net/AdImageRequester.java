/* Stand-in for the NetEase ad SDK's picture request, which cannot be had here. */
package com.netease.ad.net;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.document.AdImgCache;
import com.netease.ad.pic.tool.JPGifDecoder;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdImageResponse;
import com.netease.ad.tool.Tools;

import java.io.InputStream;

/** Fetches an ad picture, keeps its bytes in the ad picture cache and decodes it. */
public class AdImageRequester extends AbstractAdRequester {
    private final String url;
    private final boolean allFrames;

    public AdImageRequester(String url, boolean allFrames) {
        this.url = url;
        this.allFrames = allFrames;
    }

    @Override
    AdResponse parseResponse(InputStream is) {
        byte[] bytes = Tools.inputStreamToBytes(is);
        if (bytes != null) {
            AdImgCache.saveImage(bytes, Tools.getMD5File(url));
        }
        return new GetAdImageResponse(JPGifDecoder.getInstance().synDecode(bytes, allFrames));
    }

    @Override
    HttpRequestData createData() {
        return get(url, true);
    }
}
