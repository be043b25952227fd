/* Stand-in for the NetEase ad SDK's prefetch callback, which cannot be had here. */
package com.netease.ad.listener;

import com.netease.ad.AdInfo;

import java.util.List;

/** Told which ads were fetched ahead (null when none). */
public interface AdPreFetchListener {
    void onAdPrefetch(List<AdInfo> ads);
}
