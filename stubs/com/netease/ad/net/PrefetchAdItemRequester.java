/* Stand-in for the NetEase ad SDK's prefetch request: the ad list request, sent to the SDK's prefetch path. */
package com.netease.ad.net;

import com.netease.ad.tool.util;

import java.util.HashMap;

/** Asks for the ads to fetch ahead for the place its parameters name. */
public class PrefetchAdItemRequester extends GetAdItemRequester {
    public PrefetchAdItemRequester(HashMap<String, String> params) {
        super(params);
        urlType = util.URL_GET_AD_PRE;
    }
}
