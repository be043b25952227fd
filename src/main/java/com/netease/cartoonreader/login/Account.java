package com.netease.cartoonreader.login;

/**
 * The signed-in account as AccountStore keeps it. An account name that is empty, or a uid of 0,
 * counts as logged out; the expire time is in epoch milliseconds.
 */
public class Account {

    private final String accountName;
    private final long uid;
    private final String loginKey;
    private final int loginType;
    private final long expireTime;
    private final String email;
    private final String nickname;

    public Account(String accountName, long uid, String loginKey, int loginType, long expireTime,
                   String email, String nickname) {
        this.accountName = accountName;
        this.uid = uid;
        this.loginKey = loginKey;
        this.loginType = loginType;
        this.expireTime = expireTime;
        this.email = email;
        this.nickname = nickname;
    }

    public String getAccountName() {
        return accountName;
    }

    public long getUid() {
        return uid;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public int getLoginType() {
        return loginType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }
}
