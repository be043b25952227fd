/*
 * Deposit details for a payout: a name and a payment account.
 */
package com.netease.cartoonreader.transaction.data;

public class PlayDepositInfo {
    public String name; //名字
    public String alipay;//支付宝
}
