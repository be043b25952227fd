/* Stand-in for the NetEase ad SDK's load callback, which cannot be had here. */
package com.netease.ad.listener;

import com.netease.ad.document.AdItem;

import java.util.List;

/** Told the ads a load brought. */
public interface AdGetCallback {
    void onAdGet(List<AdItem> ads);
}
