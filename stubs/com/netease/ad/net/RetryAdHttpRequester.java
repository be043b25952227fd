/* Stand-in for the NetEase ad SDK's report request that is kept for a retry, which cannot be had here. */
package com.netease.ad.net;

import com.netease.ad.db.RetryAd;
import com.netease.ad.response.AdResponse;

/** Calls a tracking URL and tells its listener whether the report arrived, so that a failed one is kept. */
public class RetryAdHttpRequester extends FBHttpRequester {
    public interface RequestCompleteListener {
        void onRequestSuccess(RetryAd result);

        void onRequestFailure(RetryAd failResult);
    }

    private final RetryAd ad;
    private final RequestCompleteListener listener;

    public RetryAdHttpRequester(String url, RetryAd ad, RequestCompleteListener listener) {
        super(url);
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public AdResponse syncGetResponse() {
        AdResponse response = super.syncGetResponse();
        if (listener != null) {
            if (response != null && response.isSuccess()) {
                listener.onRequestSuccess(ad);
            } else {
                listener.onRequestFailure(ad);
            }
        }
        return response;
    }
}
