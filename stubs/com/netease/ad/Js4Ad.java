/* Stand-in for the NetEase ad SDK's JavaScript bridge of HTML ads, which cannot be had here. */
package com.netease.ad;

import com.netease.ad.document.AdItem;

/** Holds the ad an HTML ad page asks about. */
public class Js4Ad {
    private static AdItem current;

    public static void putAdItem(AdItem item) {
        current = item;
    }

    public static AdItem getAdItem() {
        return current;
    }
}
