/*
 * Persists accounts in the provider's account table and keeps a static in-memory copy of the row
 * flagged main=1. Reads go through cachedAccount, which loads lazily and reloads after each write.
 * login and switchToGuest clear the main flag on every row, mark one row as main and reload the
 * cache. They then switch the subscription cache, subscriptions, analytics, download count and
 * push binding to that account. Methods that touch cachedAccount are synchronized on the class.
 */
package com.netease.cartoonreader.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.app.event.BusEvent;
import com.app.event.DeleteEvent;
import com.app.event.EventBus;
import app.core.AppContext;
import com.netease.cartoonreader.app.NEComicApp;
import com.netease.cartoonreader.data.MembershipManager;
import com.netease.cartoonreader.data.SubscribeManager;
import com.netease.cartoonreader.dialog.AnalyticsHelper;
import com.netease.cartoonreader.model.AccountState;
import com.netease.cartoonreader.model.TaskManager;
import com.netease.cartoonreader.h.AppPrefs;
import com.netease.cartoonreader.provider.AccountTable;
import com.netease.cartoonreader.provider.ComicProvider;
import com.netease.cartoonreader.push.PushManager;
import com.netease.cartoonreader.transaction.data.UserInfo;
import com.netease.http.RequestDispatcher;
import com.netease.util.PDEEngine;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {
    /**
     * Value written to the main column of the current account's row; clearMainFlag sets every row
     * to 0 first.
     */
    private static final int MAIN_FLAG = 1;

    /**
     * Positions within PROJECTION, so each constant must match the index of its column name there;
     * for example, COLUMN_EXPIRE 10 is "expire".
     */
    public static final int COLUMN_USER_ID = 0;
    public static final int COLUMN_NAME = 1;
    public static final int COLUMN_PASSWORD = 2;
    public static final int COLUMN_NICKNAME = 3;
    public static final int COLUMN_KEY = 4;
    public static final int COLUMN_ACCOUNT_TYPE = 5;
    public static final int COLUMN_MAIN = 6;
    public static final int COLUMN_INFO = 7;
    public static final int COLUMN_MONTH_INFO = 8;
    public static final int COLUMN_OPERATION_INFO = 9;
    public static final int COLUMN_EXPIRE = 10;
    public static final int COLUMN_NONCE = 11;
    public static final int COLUMN_SIGNATURE = 12;

    static String PROJECTION[] = new String[] {
        "user_id",
        "name",
        "password",
        "nickname",
        "key",
        "a_account_type",
        "main",
        "a_info",
        "a_month_info",
        "a_operation_info",
        "expire",
        "nonce",
        "signature"
    };

    /**
     * Null means not loaded yet. A load that finds no main row still leaves a default UserVipInfo
     * here, so reads do not query again until clearMainFlag nulls it or an update reloads it.
     */
    static UserVipInfo cachedAccount;

    /**
     * Replaces the cache with a fresh UserVipInfo. If a context exists, it fills that object from
     * the last row whose main is 1, passing the stored password through PDEEngine.b, then calls
     * parseJson. moveToLast picks the final row if several are marked main. With no matching row
     * or no context, the defaults remain.
     */
    private static synchronized void loadCurrentAccount(){
        cachedAccount = new UserVipInfo();
        Context context = AppContext.getContext();
        if(context != null){
            Cursor cursor = getProvider(context).query(AccountTable.CONTENT_URI, PROJECTION, "main=1", null, null);
            if (cursor != null){
                if (cursor.moveToLast()) {
                    cachedAccount.userId = cursor.getLong(COLUMN_USER_ID);
                    cachedAccount.nickName = cursor.getString(COLUMN_NAME);
                    cachedAccount.token = PDEEngine.b(context, cursor.getString(COLUMN_PASSWORD));
                    cachedAccount.phone = cursor.getString(COLUMN_NICKNAME);
                    cachedAccount.email = cursor.getString(COLUMN_KEY);
                    cachedAccount.gender = cursor.getInt(COLUMN_ACCOUNT_TYPE);
                    cachedAccount.userInfoJson = cursor.getString(COLUMN_INFO);
                    cachedAccount.monthInfoJson = cursor.getString(COLUMN_MONTH_INFO);
                    cachedAccount.remark = cursor.getString(COLUMN_OPERATION_INFO);
                    cachedAccount.expireTime = cursor.getLong(COLUMN_EXPIRE);
                    cachedAccount.bindCode = cursor.getString(COLUMN_NONCE);
                    cachedAccount.region = cursor.getString(COLUMN_SIGNATURE);
                    cachedAccount.parseJson();
                }
                cursor.close();
            }
        }
    }

    /**
     * Writes a new row marked main, with the token passed through PDEEngine.a and the month and
     * operation columns emptied. Returns true only when the provider's URI ends in an id that
     * parses to 0 or more. Returns false for a null URI or an id that fails to parse.
     */
    private static boolean insertAccount(Context context,AccountState account){
        boolean ret = false;
        String pwd = PDEEngine.a(context, account.getToken());
        ContentValues values = new ContentValues();
        values.put("user_id", account.getUserId());
        values.put("name", account.getUsername());
        values.put("password", pwd);
        values.put("main", MAIN_FLAG);
        values.put("nickname", account.getNickname());
        values.put("key", account.getTransactionId());
        values.put("a_account_type", account.getAccountType());
        values.put("a_info", account.getSecretKey());
        values.put("a_month_info", "");
        values.put("a_operation_info", "");
        values.put("expire", account.getExpireTime());
        values.put("nonce", account.getNonce());
        values.put("signature", account.getSignature());
        Uri uri = getProvider(context).insert(AccountTable.CONTENT_URI, values);
        if (uri != null) {
            try {
                ret = ContentUris.parseId(uri) >= 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Updates nickname, account type and a_info on the row with this user id, then reloads the
     * cache so getCurrentAccount sees the change.
     */
    public static void updateAccountInfo(Context context, UserInfo userInfo, String secretKey) {
        ContentValues values = new ContentValues();
        values.put("nickname", userInfo.nickname);
        values.put("a_account_type", userInfo.accountType);
        values.put("a_info", secretKey);
        getProvider(context).update(AccountTable.CONTENT_URI, values, "user_id = ?", new String[]{userInfo.userId + ""});
        loadCurrentAccount();
    }

    public static void updateMonthInfo(Context context, String userId, String secretKey) {
        ContentValues values = new ContentValues();
        values.put("a_month_info", secretKey);
        getProvider(context).update(AccountTable.CONTENT_URI, values, "user_id = ?", new String[]{userId});
        loadCurrentAccount();
    }

    /**
     * Order matters. The old account is unbound from push, its subscriptions are saved and pending
     * requests are cancelled before the main flag moves. Clearing every flag before the insert
     * leaves the new row as the only main one. The cache reloads before the task manager,
     * subscription cache and download count read the new account, and push binding comes last.
     */
    public static void login(Context context,AccountState account) {
        PushManager.unbindUser(context);
        clearMessageState();
        SubscribeManager.getInstance().save();
        RequestDispatcher.cancelAll();
        clearMainFlag(context);
        insertAccount(context,account);
        loadCurrentAccount();
        TaskManager.getInstance().updateAccountState(account);
        MembershipManager.getInstance().setNeedsRefresh(true);
        SubscribeCache.switchAccount(account.getUsername());
        SubscribeManager.getInstance().load();
        AnalyticsHelper.setUserId();
        NEComicApp.getInstance().refreshDownloadedCount();

        EventBus.getDefault().post(new DeleteEvent(0,null));
        PushManager.bindUser(context, account);
    }

    /**
     * Marks every row with account type 10 as main. Returns true when at least one row was
     * updated; if none exist, the cache reloads with no main row.
     */
    public static boolean switchToGuest(Context context) {
        PushManager.unbindUser(context);
        clearMessageState();
        SubscribeManager.getInstance().save();
        RequestDispatcher.cancelAll();
        clearMainFlag(context);
        ContentValues values = new ContentValues();
        values.put("main", MAIN_FLAG);
        boolean ret = getProvider(context).update(AccountTable.CONTENT_URI, values, "a_account_type = 10", null) != 0;
        loadCurrentAccount();
        TaskManager.getInstance().resetAccountState();
        MembershipManager.getInstance().setNeedsRefresh(true);
        // The subscription cache is keyed by TaskManager's user key here, where login uses the
        // username.
        SubscribeCache.switchAccount(TaskManager.getInstance().getUserKey());
        SubscribeManager.getInstance().load();
        AnalyticsHelper.setUserId();
        EventBus.getDefault().post(new BusEvent(0,0,346,null));
        NEComicApp.getInstance().refreshDownloadedCount();
        EventBus.getDefault().post(new DeleteEvent(0,null));
        PushManager.bindUser(context, getCurrentAccount());
        return ret;
    }

    public static void clearMessageState() {
        AppPrefs.clearMessageUpdateTime();
    }
    /**
     * Builds a new AccountState from the cache on each call, or returns null when the cached
     * nickName, filled from the name column, is empty.
     */
    public static synchronized AccountState getCurrentAccount(){
        if (cachedAccount == null) {
            loadCurrentAccount();
        }
        return (TextUtils.isEmpty(cachedAccount.nickName)) ? null :new AccountState(cachedAccount);
    }

    public static synchronized boolean isLoggedIn() {
        if (cachedAccount == null) {
            loadCurrentAccount();
        }
        return cachedAccount.getUserType() == 1;
    }

    /**
     * Loads the cache first if needed. Compares the gender field, which loadCurrentAccount fills
     * from the a_account_type column, with 10.
     */
    public static synchronized boolean isVip() {
        if (cachedAccount == null) {
            loadCurrentAccount();
        }
        return cachedAccount.getGender() == 10;
    }

    /**
     * Both uid getters go through getCurrentAccount, so with no account this returns null and
     * getCurrentUid returns 0.
     */
    public static synchronized String getCurrentUidString(){
        AccountState acc = getCurrentAccount();
        return (acc != null)? String.valueOf(acc.getUserId()) : null;
    }

    public static synchronized long getCurrentUid(){
        AccountState acc = getCurrentAccount();
        return acc == null? 0 : acc.getUserId();
    }

    /**
     * Drops the cache so the next read reloads, then sets main to 0 on every row; with a null
     * context only the cache is dropped.
     */
    private static synchronized void clearMainFlag(Context context){
        cachedAccount = null;
        if(context != null){
            ContentValues values = new ContentValues();
            values.put("main", 0);
            getProvider(context).update(AccountTable.CONTENT_URI, values, null, null);
        }
    }

    /**
     * Collects the name column of every row whose account type is not 10; the list is empty with
     * no context, no cursor or no rows.
     */
    public static List<String> getNonVipAccountNames(){
        List<String> list = new ArrayList<String>();
        Context context = AppContext.getContext();
        if(context != null){
            Cursor cursor = getProvider(context).query(AccountTable.CONTENT_URI, PROJECTION, "a_account_type!=10", null, null);
            if (cursor !=null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(COLUMN_NAME));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }
    private static ComicProvider getProvider(Context context){
        return ComicProvider.getInstance(context);
    }
}
