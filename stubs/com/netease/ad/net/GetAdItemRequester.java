/* Stand-in for the NetEase ad SDK's ad list request; the ad server it asks is set by AdManager.setAdServer. */
package com.netease.ad.net;

import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdHttpConfig;
import com.netease.ad.document.AdItem;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;
import com.netease.ad.util.AdUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for the ads of the place its parameters name (with the SDK's own GET parameters), as a GET
 * or, when the SDK is not set to GET, a POST of the same form. The answer is {"ads":[...],"hash":...,"rolls":...,
 * "next":...}; each ad is read by AdUtil.fromJSON, and the result is 0. An answer that can't be read is result -2.
 */
public class GetAdItemRequester extends AbstractAdRequester {
    protected HashMap<String, String> params;
    int urlType = util.URL_GET_AD;

    public GetAdItemRequester(HashMap<String, String> params) {
        this.params = params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    AdResponse parseResponse(InputStream is) {
        try {
            JSONObject answer = new JSONObject(new String(Tools.inputStreamToBytes(is), "UTF-8"));
            JSONArray ads = answer.optJSONArray("ads");
            List<AdItem> items = new ArrayList<AdItem>();
            for (int i = 0; ads != null && i < ads.length(); i++) {
                AdItem item = AdUtil.fromJSON(ads.getJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
            return new GetAdItemResponse(items.toArray(new AdItem[0]), answer.optString("hash"),
                    answer.optInt("rolls"), answer.optLong("next"));
        } catch (Exception e) {
            AdResponse response = failed(e);
            response.iResult = -2;
            return response;
        }
    }

    @Override
    HttpRequestData createData() {
        Map<String, String> all = AdHttpConfig.getParams();
        if (all == null) {
            all = new HashMap<String, String>();
        }
        if (params != null) {
            all.putAll(params);
        }
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : all.entrySet()) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (AdConfig.isHttpGet()) {
            return get(util.getURL(urlType) + "?" + form, false);
        }
        HttpRequestData data = get(util.getURL(urlType), false);
        data.setGet(false);
        data.setData(form.toString().getBytes());
        return data;
    }
}
