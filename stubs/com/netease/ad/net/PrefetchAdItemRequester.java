/* Stand-in for the NetEase ad SDK's prefetch request: the ad server cannot be had here and answers with no ad. */
package com.netease.ad.net;

import java.util.HashMap;

/** Asks for the ads to fetch ahead for the place its parameters name. */
public class PrefetchAdItemRequester extends GetAdItemRequester {
    public PrefetchAdItemRequester(HashMap<String, String> params) {
        super(params);
    }
}
