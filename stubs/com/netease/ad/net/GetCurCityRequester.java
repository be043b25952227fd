/* Stand-in for the NetEase ad SDK's location request: the ad server cannot be had here and places no one. */
package com.netease.ad.net;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetCityResponse;

import java.io.InputStream;

/** Asks the ad server where the device is; the stand-in knows no city. */
public class GetCurCityRequester extends AbstractAdRequester {
    @Override
    public AdResponse syncGetResponse() {
        return parseResponse(null);
    }

    @Override
    AdResponse parseResponse(InputStream is) {
        return new GetCityResponse("", "");
    }

    @Override
    HttpRequestData createData() {
        return null;
    }
}
