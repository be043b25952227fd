/* Stand-in for the NetEase ad SDK's ad list answer, which cannot be had here. */
package com.netease.ad.response;

import com.netease.ad.document.AdItem;

/** The ads the server hands for a place, with the list's hash, roll count and next load time (seconds). */
public class GetAdItemResponse extends AdResponse {
    private final AdItem[] items;
    private final String adHash;
    private final int rollsCnt;
    private final long nextTime;

    public GetAdItemResponse(AdItem[] items, String adHash, int rollsCnt, long nextTime) {
        super(1);
        this.items = items;
        this.adHash = adHash;
        this.rollsCnt = rollsCnt;
        this.nextTime = nextTime;
        iResult = 0;
    }

    public AdItem[] getAdItem() {
        return items;
    }

    public String getAdHash() {
        return adHash;
    }

    public int getRollsCnt() {
        return rollsCnt;
    }

    public long getNextTime() {
        return nextTime;
    }
}
