/*
 * Exposes the HTTP cache database through a content provider. The outer wrapper is built from a
 * Context and DbCacheStore.AUTHORITY. The nested Provider passes CacheTables.TABLES to its base
 * class and gets its SQLiteOpenHelper from CacheDatabaseHelper.getInstance, using the application
 * context.
 */
package com.netease.http.cache.db;

import app.core.BaseDbProvider;
import app.core.ContentProviderWrapper;
import app.core.ExperimentalApi;
import app.core.Metadata;
import app.common.NotNull;
import app.core.Preconditions;
import app.common.StringDecoder;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Content provider wrapper for the HTTP cache database.
 */
@Metadata(mv = { 1, 1, 15 }, bv = { 1, 0, 3 }, k = 1, d1 = "", d2 = { "Lcom/netease/http/cache/db/HttpCacheDBProvider;", "Lcom/netease/db/provider/ProviderWrapper;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "Provider", "app_prodRelease" })
public final class HttpCacheDBProvider extends ContentProviderWrapper
{

    // Java requires the super call first, so the parent constructor receives both values before
    // the checks below run on them.
    public HttpCacheDBProvider(@NotNull Context context) {
        super(context, DbCacheStore.AUTHORITY);
        Preconditions.checkNotNull(context, StringDecoder.decode(new byte[]{}));
        Preconditions.checkNotEmpty(DbCacheStore.AUTHORITY, StringDecoder.decode(new byte[]{}));
    }

    @Metadata(mv = { 1, 1, 15 }, bv = { 1, 0, 3 }, k = 1, d1 = "", d2 = { "Lcom/netease/http/cache/db/HttpCacheDBProvider$Provider;", "Lcom/netease/db/provider/BaseDBProvider;", "()V", "getSQLiteOpenHelper", "Landroid/database/sqlite/SQLiteOpenHelper;", "app_prodRelease" })
    public static final class Provider extends BaseDbProvider
    {

        @ExperimentalApi
        @Override
        public SQLiteOpenHelper getSQLiteOpenHelper() {
            // Uses the application context rather than a caller's context, and casts the helper to
            // the platform SQLiteOpenHelper type the base provider expects.
            return (SQLiteOpenHelper) CacheDatabaseHelper.getInstance(getAppContext());
        }

        public Provider() {
            // The table set is fixed when the provider is constructed.
            super(CacheTables.TABLES);
        }
    }
}
