/* Stand-in for the NetEase ad SDK's ad list request: the ad server cannot be had here and answers with no ad. */
package com.netease.ad.net;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.document.AdItem;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;

import java.io.InputStream;
import java.util.HashMap;

/** Asks for the ads of the place its parameters name; the stand-in server has none to give. */
public class GetAdItemRequester extends AbstractAdRequester {
    protected HashMap<String, String> params;

    public GetAdItemRequester(HashMap<String, String> params) {
        this.params = params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public AdResponse syncGetResponse() {
        return parseResponse(null);
    }

    @Override
    AdResponse parseResponse(InputStream is) {
        return new GetAdItemResponse(new AdItem[0], "", 0, 0);
    }

    @Override
    HttpRequestData createData() {
        return null;
    }
}
