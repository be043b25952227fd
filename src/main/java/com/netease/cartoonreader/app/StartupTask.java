/*
 * Runs app start-up work off the main thread. It registers push, then either refreshes or re-binds
 * the stored current account and restores its downloads, or, with no usable account, requests the
 * yuepiao balance. Subscriptions load in every case. Exceptions from the download steps and the
 * subscription load are only logged, so the remaining steps still run.
 */
package com.netease.cartoonreader.app;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.cartoonreader.data.SubscribeManager;
import com.netease.cartoonreader.database.AccountDao;
import com.netease.cartoonreader.database.SubscribeCache;
import com.netease.cartoonreader.model.AccountState;
import com.netease.cartoonreader.model.TaskManager;
import com.netease.cartoonreader.push.PushManager;
import com.netease.logcat.Logger;

class StartupTask extends AsyncTask<Void, Void, Void> {
    final NEComicApp app;

    StartupTask(NEComicApp app) {
        super();
        this.app = app;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        PushManager.register(NEComicApp.instance);
        AccountState account = AccountDao.getCurrentAccount();
        long uid = 0;
        String username = null;
        if(account != null) {
            username = account.getUsername();
            uid = account.getUserId();
        }
        Logger.log("NEComicApp", "login:" + username + ",uid=" + uid);
        // account is non-null here because username is only set when an account exists; an account
        // with uid 0 takes the else path.
        if (!TextUtils.isEmpty(username) && uid != 0) {
            // An expire time at or before now, such as 1000 against a clock of 2000, requests
            // fresh account info; otherwise the account is bound to push as it is.
            if(account.getExpireTime() <= System.currentTimeMillis()){
                Logger.log("NEComicApp", "-----do doLogin-----");
                TaskManager.getInstance().requestAccountInfo(account);
            }else{
                Logger.log("NEComicApp", "------do bindAccount----");
                PushManager.bindUser(NEComicApp.instance, account);
            }
            SubscribeCache.switchAccount(username);
            try {
                app.refreshDownloadedCount();
                app.restoreDownloads();
            } catch (Exception ex) {
                Logger.log("NEComicApp", "init download Exception");
            }
        } else {
            TaskManager.getInstance().requestYuepiaoBalance();
        }
        try {
            SubscribeManager.getInstance().load();
        } catch (Exception ex) {
            Logger.log("NEComicApp", "init action Exception");
        }
        return null;
    }
}
