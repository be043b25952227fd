/* Stand-in for the NetEase ad SDK's feedback request (a GET of a report URL), which cannot be had here. */
package com.netease.ad.net;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.response.AdResponse;

import java.io.InputStream;

/** Calls a report URL; any answer the server gives counts as received. */
public class FBHttpRequester extends AbstractAdRequester {
    private final String url;

    public FBHttpRequester(String url) {
        this.url = url;
    }

    @Override
    AdResponse parseResponse(InputStream is) {
        AdResponse response = new AdResponse(0);
        response.iResult = 0;
        return response;
    }

    @Override
    HttpRequestData createData() {
        return get(url, false);
    }
}
