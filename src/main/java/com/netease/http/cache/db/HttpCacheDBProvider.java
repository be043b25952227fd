package com.netease.http.cache.db;

import app.common.BaseDBProvider;
import app.core.ContentProviderWrapper;
import app.core.DatabaseInfo;
import app.core.ExperimentalApi;
import app.common.HttpCacheDatabase;
import app.core.Metadata;
import app.common.NotNull;
import app.core.Preconditions;
import app.common.StringDecoder;
import app.core.TableNames;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Content provider wrapper for the HTTP cache database.
 */
@Metadata(mv = { 1, 1, 15 }, bv = { 1, 0, 3 }, k = 1, d1 = "", d2 = { "Lcom/netease/http/cache/db/HttpCacheDBProvider;", "Lcom/netease/db/provider/ProviderWrapper;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "Provider", "app_prodRelease" })
public final class HttpCacheDBProvider extends ContentProviderWrapper
{

    public HttpCacheDBProvider(@NotNull Context context) {
        super(context, DatabaseInfo.NAME);
        Preconditions.checkNotNull(context, StringDecoder.decode(new byte[]{}));
        Preconditions.checkNotEmpty(DatabaseInfo.NAME, StringDecoder.decode(new byte[]{}));
    }

    @Metadata(mv = { 1, 1, 15 }, bv = { 1, 0, 3 }, k = 1, d1 = "", d2 = { "Lcom/netease/http/cache/db/HttpCacheDBProvider$Provider;", "Lcom/netease/db/provider/BaseDBProvider;", "()V", "getSQLiteOpenHelper", "Landroid/database/sqlite/SQLiteOpenHelper;", "app_prodRelease" })
    public static final class Provider extends BaseDBProvider
    {

        @ExperimentalApi
        @Override
        public SQLiteOpenHelper getSQLiteOpenHelper() {
            return (SQLiteOpenHelper) HttpCacheDatabase.getInstance(getAppContext());
        }

        public Provider() {
            super(TableNames.DEFAULT);
        }
    }
}
