/*
 * Provides a content-provider wrapper bound to a fixed authority string, plus a nested Provider
 * whose database helper comes from ComicDBHelper.getInstance. Callers get a wrapper through the
 * static getComicProvider, which forwards to the Companion. The Companion checks the context and
 * then builds a new wrapper on every call, so wrappers are never cached. The nested Provider
 * registers under DbContract.AUTHORITY and looks up its SQLiteOpenHelper each time it is asked.
 */
package com.netease.cartoonreader.provider;

import app.core.BaseDbProvider;
import app.core.ConstructorMarker;
import app.core.ContentProviderWrapper;
import app.core.DbContract;
import app.core.ExperimentalApi;
import app.core.JvmStatic;
import app.core.Metadata;
import app.core.NonNull2;
import app.core.Preconditions;
import app.core.StringDecoder;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

@Metadata(d2 = {"Lcom/netease/cartoonreader/provider/ComicProvider;", "Lcom/netease/db/provider/ProviderWrapper;",
        "context", "Landroid/content/Context;", "authority", "", "(Landroid/content/Context;Ljava/lang/String;)V",
        "Companion", "Provider", "app_prodRelease"}, k = 1, xs = "", mv = {1, 1, 15}, bv = {1, 0, 3})
public final class ComicProvider extends ContentProviderWrapper {
    // Single factory holder; the outer static getComicProvider only forwards to it.
    public static final Companion Companion = new Companion(null);

    private ComicProvider(Context context, String authority) {
        super(context, authority);
    }

    @JvmStatic
    @NonNull2
    public static final ComicProvider getComicProvider(@NonNull2 Context context) {
        return Companion.getComicProvider(context);
    }

    // Ignores the marker and delegates to the private constructor; the Companion creates every
    // instance through this path.
    public ComicProvider(Context context, String authority, ConstructorMarker marker) {
        this(context, authority);
    }

    @Metadata(d2 = {"Lcom/netease/cartoonreader/provider/ComicProvider$Companion;", "", "()V", "getComicProvider",
            "Lcom/netease/cartoonreader/provider/ComicProvider;", "context", "Landroid/content/Context;",
            "app_prodRelease"}, k = 1, xs = "", mv = {1, 1, 15}, bv = {1, 0, 3})
    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        @JvmStatic
        @NonNull2
        public final ComicProvider getComicProvider(@NonNull2 Context context) {
            // The context is passed to Preconditions.checkNotNull before any wrapper is built; the
            // second argument is only the text for that check.
            Preconditions.checkNotNull(context, StringDecoder.decode(new byte[]{}));
            // A new wrapper is made on every call, always with the same decoded authority,
            // whatever context is given.
            return new ComicProvider(context, StringDecoder.decode(new byte[]{}), null);
        }
    }

    @Metadata(d2 = {"Lcom/netease/cartoonreader/provider/ComicProvider$Provider;",
            "Lcom/netease/db/provider/BaseDBProvider;", "()V", "getSQLiteOpenHelper",
            "Landroid/database/sqlite/SQLiteOpenHelper;", "app_prodRelease"}, k = 1, xs = "", mv = {1, 1, 15},
            bv = {1, 0, 3})
    public static final class Provider extends BaseDbProvider {
        // Takes its authority from DbContract.AUTHORITY rather than from the decoded string the
        // outer wrapper is built with.
        public Provider() {
            super(DbContract.AUTHORITY);
        }

        @Override
        @ExperimentalApi
        public SQLiteOpenHelper getSQLiteOpenHelper() {
            // Looks up the helper from the application context on every call; the cast converts
            // whatever getInstance returns into the type this override must return.
            return (SQLiteOpenHelper) ComicDBHelper.getInstance(getAppContext());
        }
    }
}
