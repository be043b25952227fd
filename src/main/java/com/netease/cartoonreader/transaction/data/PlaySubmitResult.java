/*
 * Answer submit result: whether play continues, card use, fails and lives.
 */
package com.netease.cartoonreader.transaction.data;

public class PlaySubmitResult {
    public boolean continueFlag; //接着答题
    public boolean useCard; //是否使用了复活卡
    public int failCount; //失败了多少次
    public int lifes; //生命值
}
