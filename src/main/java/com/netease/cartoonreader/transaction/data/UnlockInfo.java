/*
 * Immutable values for one chapter unlock: comic and section ids, fan value, money and hongbao
 * amounts, the payment type and an auto flag.
 */
package com.netease.cartoonreader.transaction.data;

public class UnlockInfo {
    public final String comicId;
    public final String sectionId;
    public final int fansValue;

    public final int money;
    public final int hongbao;
    public final int type;// 0 漫币，1 红包
    public final int auto;

    /**
     * Stores every argument as given, with no checks; all fields are final, so a new instance is
     * needed to change any value.
     */
    public UnlockInfo(String comicId, String sectionId, int fansValue, int money, int hongbao, int type, int auto) {
        this.comicId = comicId;
        this.sectionId = sectionId;
        this.fansValue = fansValue;
        this.money = money;
        this.hongbao = hongbao;
        this.type = type;
        this.auto = auto;
    }

}
