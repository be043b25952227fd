/*
 * Mirrors the comic provider: a wrapper built with a fixed decoded authority, and a nested
 * Provider that registers under DbContract.AUTHORITY and supplies SubComicDBHelper's instance as
 * its database helper.
 */
package com.netease.cartoonreader.provider;

import app.core.BaseDbProvider;
import app.core.ContentProviderWrapper;
import app.core.DbContract;
import app.core.StringDecoder;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class SubComicProvider extends ContentProviderWrapper {
    private SubComicProvider(Context context) {
        super(context, StringDecoder.decode(new byte[]{}));
    }

    /**
     * Each call builds a new wrapper; synchronized only makes concurrent callers take turns, and
     * nothing is cached.
     */
    public static synchronized SubComicProvider getInstance(Context context) {
        return new SubComicProvider(context);
    }

    public static final class Provider extends BaseDbProvider {
        public Provider() {
            super(DbContract.AUTHORITY);
        }

        @Override
        public SQLiteOpenHelper getSQLiteOpenHelper() {
            return SubComicDBHelper.getInstance(getAppContext());
        }
    }
}
