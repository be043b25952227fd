/* Stand-in for the NetEase ad SDK's location request, sent to the SDK's city address. */
package com.netease.ad.net;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetCityResponse;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;

import org.json.JSONObject;

import java.io.InputStream;

/** Asks where the device is; the answer is {"city":...,"province":...}. */
public class GetCurCityRequester extends AbstractAdRequester {
    @Override
    AdResponse parseResponse(InputStream is) {
        try {
            JSONObject answer = new JSONObject(new String(Tools.inputStreamToBytes(is), "UTF-8"));
            return new GetCityResponse(answer.optString("city"), answer.optString("province"));
        } catch (Exception e) {
            return failed(e);
        }
    }

    @Override
    HttpRequestData createData() {
        return get(util.getURL(util.URL_GET_CITY), false);
    }
}
