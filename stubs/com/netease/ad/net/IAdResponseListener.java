/* Stand-in for the NetEase ad SDK's request callback, which cannot be had here. */
package com.netease.ad.net;

import com.netease.ad.response.AdResponse;

/** Told on the main thread when an ad request has its answer (null when nothing was sent). */
public interface IAdResponseListener {
    void OnAdRequestComplete(AdResponse response);
}
