/*
 * Pass result: totals, reward, question count, answer status and the users who passed.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class PlayPassRewardResult {
    public int count; // 总数量
    public int reward; //奖励金额
    public int questionCount; //题目数量
    public int answerStatus;
    public List<PlayPassUserInfo> list;
}
