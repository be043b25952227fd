/*
 * Write-only holder of an order to pay: fifteen private fields, each set by its own setter with no
 * checks and read back by no getter. Setting a field twice keeps the last value, and a field never
 * set stays null, 0 or false.
 */
package com.netease.avg.sdk.bean;

/** An order the game server created, handed to the app to be paid (Gson names = field names). */
public class OrderParam {
    private String cporderId;
    private String goodsId;
    private String goodsInfo;
    private int goodsCount;
    /**
     * payMoney and price are separate ints, each beside its own currency string; nothing here ties
     * them together or checks that they agree.
     */
    private int payMoney;
    private String payCurrency;
    private int price;
    private String currency;
    private String payMethod;
    private String roleId;
    /**
     * test defaults to false, so an order is marked as a test only when setTest(true) is called.
     */
    private boolean test;
    private String extInfo;
    private int a13GameId;
    private String a13GameName;
    private String targetId;

    public void setCporderId(String cporderId) {
        this.cporderId = cporderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setA13GameId(int a13GameId) {
        this.a13GameId = a13GameId;
    }

    public void setA13GameName(String a13GameName) {
        this.a13GameName = a13GameName;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
