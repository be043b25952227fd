/*
 * Immutable result of sending a gift: gift, comic, old and current fan value, rank, count and
 * pendant.
 */
package com.netease.cartoonreader.transaction.data;

public class RewardGiftResult {
    public final String gift;
    public final String comicId;
    public final int fansValue;
    public final int fansRank;
    public final int num;
    public final int nowFansValue;
    public final Pendant pendant; //礼物达到可创建粉丝头像medal时的信息

    /**
     * Parameter order (fansValue, nowFansValue, fansRank, num, pendant, gift) differs from field
     * order; swapping the int arguments still compiles but stores wrong values.
     */
    public RewardGiftResult(String comicId, int fansValue, int nowFansValue, int fansRank, int num, Pendant pendant, String gift) {
        this.comicId = comicId;
        this.fansValue = fansValue;
        this.fansRank = fansRank;
        this.num = num;
        this.nowFansValue = nowFansValue;
        this.pendant = pendant;
        this.gift = gift;
    }
}
