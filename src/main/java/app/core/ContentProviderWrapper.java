/*
 * Wraps a ContentProviderClient, which may be null, and exposes query, insert, update and delete
 * on it. When the client is null, query and insert return null and update and delete return -1, so
 * the provider is never called. Each short overload calls a static $default helper with a fixed
 * bit mask, and the helper replaces each parameter whose bit is set with null before calling the
 * full method. Any Throwable from the client, checked or not, leaves the full methods unchanged
 * but undeclared, through rethrow.
 */
package app.core;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 基于[ContentProviderClient] 的封装实现
 */
@Metadata(strings = {"Lcom/netease/db/provider/ProviderWrapper;", "", "context", "Landroid/content/Context;", "authority", "",
        "(Landroid/content/Context;Ljava/lang/String;)V", "client", "Landroid/content/ContentProviderClient;",
        "(Landroid/content/ContentProviderClient;)V", "delete", "", "uri", "Landroid/net/Uri;", "selection",
        "selectionArgs", "", "(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I", "insert", "values",
        "Landroid/content/ContentValues;", "query", "Landroid/database/Cursor;", "projection", "sortOrder",
        "(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;",
        "update", "args", "(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I",
        "app_prodRelease"}, kind = 1, extraString = "", metadataVersion = {1,
        1, 15}, bytecodeVersion = {1, 0, 3})
public abstract class ContentProviderWrapper {
    // This is null when a caller passes null, or when acquireUnstableContentProviderClient finds
    // no provider for the authority. Every operation checks it on each call rather than failing at
    // construction.
    private final ContentProviderClient client;

    public ContentProviderWrapper(@Nullable ContentProviderClient client) {
        this.client = client;
    }

    // Gets an unstable client for the authority from the context's ContentResolver and hands it to
    // the other constructor.
    public ContentProviderWrapper(@NotNull Context context, @NotNull String authority) {
        this(acquireClient(context, authority));
    }

    // Checks the arguments before the client is acquired, as the constructor call has to come first.
    private static ContentProviderClient acquireClient(Context context, String authority) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(new byte[]{}));
        Preconditions.checkNotNullParameter(authority, StringDecoder.decode(new byte[]{}));
        return context.getContentResolver().acquireUnstableContentProviderClient(authority);
    }

    // Bit 2 clears projection, 4 clears selection, 8 clears selectionArgs and 0x10 clears
    // sortOrder. uri is always passed on. A non-null handler is rejected with
    // UnsupportedOperationException before anything is read.
    @Nullable
    @ProviderCall
    public static Cursor query$default(ContentProviderWrapper wrapper, Uri uri, String[] projection, String selection,
                                       String[] selectionArgs, String sortOrder, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
        }
        return wrapper.query(uri, (mask & 2) != 0 ? null : projection, (mask & 4) != 0 ? null : selection,
                (mask & 8) != 0 ? null : selectionArgs, (mask & 0x10) != 0 ? null : sortOrder);
    }

    @Nullable
    @ProviderCall
    public final Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                              @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        try {
            Preconditions.checkNotNullParameter(uri, "uri");
            ContentProviderClient client = this.client;
            // A null client yields a null cursor rather than an exception, so callers must
            // null-check the result as well as catch failures.
            return client != null ? client.query(uri, projection, selection, selectionArgs, sortOrder) : null;
        } catch (Throwable e) {
            // rethrow never returns, because it throws the caught exception itself. The leading
            // throw is never reached and only lets this branch end without a return value.
            throw rethrow(e);
        }
    }

    @Nullable
    @ProviderCall
    public static Uri insert$default(ContentProviderWrapper wrapper, Uri uri, ContentValues values, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
        }
        // Only bit 2 is checked, and it replaces values with null.
        return wrapper.insert(uri, (mask & 2) != 0 ? null : values);
    }

    @Nullable
    @ProviderCall
    public final Uri insert(@NotNull Uri uri, @Nullable ContentValues values) {
        try {
            Preconditions.checkNotNullParameter(uri, "uri");
            ContentProviderClient client = this.client;
            return client != null ? client.insert(uri, values) : null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @ProviderCall
    public static int delete$default(ContentProviderWrapper wrapper, Uri uri, String selection, String[] selectionArgs,
                                     int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
        }
        // Bit 2 clears selection and bit 4 clears selectionArgs.
        return wrapper.delete(uri, (mask & 2) != 0 ? null : selection, (mask & 4) != 0 ? null : selectionArgs);
    }

    @ProviderCall
    public final int delete(@NotNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        try {
            Preconditions.checkNotNullParameter(uri, "uri");
            ContentProviderClient client = this.client;
            // -1 marks "no client", which keeps it apart from a real result of 0 deleted rows.
            return client != null ? client.delete(uri, selection, selectionArgs) : -1;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @ProviderCall
    public static int update$default(ContentProviderWrapper wrapper, Uri uri, ContentValues values, String selection,
                                     String[] selectionArgs, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
        }
        // No bit is checked for values, so it always passes through. Bit 4 clears selection and
        // bit 8 clears selectionArgs.
        return wrapper.update(uri, values, (mask & 4) != 0 ? null : selection, (mask & 8) != 0 ? null : selectionArgs);
    }

    @ProviderCall
    public final int update(@NotNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                            @Nullable String[] selectionArgs) {
        try {
            Preconditions.checkNotNullParameter(uri, "uri");
            ContentProviderClient client = this.client;
            // As with delete, -1 means there was no client, not a count of rows.
            return client != null ? client.update(uri, values, selection, selectionArgs) : -1;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @ProviderCall
    public final int update(@NotNull Uri uri, @Nullable ContentValues values, @Nullable String selection) {
        // Mask 8 clears only selectionArgs, so selection is kept.
        return update$default(this, uri, values, selection, null, 8, null);
    }

    @ProviderCall
    public final int delete(@NotNull Uri uri, @Nullable String selection) {
        // Mask 4 clears only selectionArgs.
        return delete$default(this, uri, selection, null, 4, null);
    }

    @Nullable
    @ProviderCall
    public final Cursor query(@NotNull Uri uri) {
        // Mask 30 is 2+4+8+16, which clears projection, selection, selectionArgs and sortOrder, so
        // only uri reaches query.
        return query$default(this, uri, null, null, null, null, 30, null);
    }

    @Nullable
    @ProviderCall
    public final Cursor query(@NotNull Uri uri, @Nullable String[] projection) {
        // Mask 28 is 4+8+16, which keeps projection and clears the other three.
        return query$default(this, uri, projection, null, null, null, 28, null);
    }

    @Nullable
    @ProviderCall
    public final Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection) {
        // Mask 24 is 8+16, which keeps projection and selection.
        return query$default(this, uri, projection, selection, null, null, 24, null);
    }

    @Nullable
    @ProviderCall
    public final Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                              @Nullable String[] selectionArgs) {
        // Mask 16 clears only sortOrder.
        return query$default(this, uri, projection, selection, selectionArgs, null, 16, null);
    }

    @ProviderCall
    public final int update(@NotNull Uri uri, @Nullable ContentValues values) {
        // Mask 12 is 4+8, which clears selection and selectionArgs and passes values through.
        return update$default(this, uri, values, null, null, 12, null);
    }

    @Nullable
    @ProviderCall
    public final Uri insert(@NotNull Uri uri) {
        // Mask 2 sends null values to insert.
        return insert$default(this, uri, null, 2, null);
    }

    @ProviderCall
    public final int delete(@NotNull Uri uri) {
        // Mask 6 is 2+4, which clears both selection and selectionArgs.
        return delete$default(this, uri, null, null, 6, null);
    }

    // Rethrows checked exceptions (such as RemoteException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown as it
        // is. Callers let T be inferred as RuntimeException, which is why no throws clause is
        // needed.
        throw (T) thrown;
    }
}
