/*
 * One deposit record: status, long amount, operation text and time.
 */
package com.netease.cartoonreader.transaction.data;

public class DepositRecordInfo {
    public int status;
    public long amount;
    public String operation;
    public long time;
}
