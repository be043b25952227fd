package com.netease.cartoonreader.account;

import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.login.Account;

/** The signed-in account as the live quiz's screens ask for it. */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's id, or -1 when no one is signed in. */
    public int getUserId() {
        Account account = AccountStore.getCurrentAccount();
        return account == null || account.getUid() == 0 ? -1 : (int) account.getUid();
    }
}
