/*
 * Sign-in result holding the coins earned and the user's sign-in coin limit, read and written only
 * through plain getters and setters.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 签到结果
 */

public class SignInResult {
    // 签到获得的漫币数
    private int coinCount;
    // 用户可接收的签到送币限制
    private int signLimit;

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getSignLimit() {
        return signLimit;
    }

    public void setSignLimit(int signLimit) {
        this.signLimit = signLimit;
    }
}
