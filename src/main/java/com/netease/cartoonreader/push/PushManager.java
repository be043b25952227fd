package com.netease.cartoonreader.push;

import android.content.Context;

import com.netease.cartoonreader.login.Account;

/**
 * Joins the app to push messages: init keeps the app's context, bindAccount binds the pushes to
 * the logged-in account by its uid (kept in the "push" preferences). No push service is here.
 */
public final class PushManager {

    private static Context context;

    private PushManager() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static void bindAccount(Account account) {
        if (context != null) {
            context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
                    .putLong("alias", account.getUid()).apply();
        }
    }
}
