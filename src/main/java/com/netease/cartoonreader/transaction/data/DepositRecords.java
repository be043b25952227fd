/*
 * Deposit history for one nickname, as a list of DepositRecordInfo entries.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class DepositRecords {
    public String nickName;
    public List<DepositRecordInfo> list;
}
