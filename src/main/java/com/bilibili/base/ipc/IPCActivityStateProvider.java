/*
 * Keeps two integer counters inside a content provider, where every caller reaching it through a
 * ContentResolver sees the same values. Callers change a counter through call() with one of the
 * four method names and a URI string as arg, or through update() with the method name as the URI's
 * last path segment. Both then notify observers on that URI with the new value appended as a query
 * parameter. registerObserver listens on the base URI and its descendants, fetchCount drives
 * call() from a Context, and query() returns both counters in one row. The counters live only in
 * the provider's memory, so they start at zero whenever its process starts.
 */
package com.bilibili.base.ipc;

import app.core.ContentChangeNotifier;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.StringDecoder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class IPCActivityStateProvider extends ContentProvider {

    public static final String INCREMENT_FIRST_METHOD = StringDecoder.decode(new byte[]{});
    public static final String DECREMENT_FIRST_METHOD = StringDecoder.decode(new byte[]{});
    public static final String INCREMENT_SECOND_METHOD = StringDecoder.decode(new byte[]{});
    public static final String DECREMENT_SECOND_METHOD = StringDecoder.decode(new byte[]{});

    public static final String RESULT_KEY = StringDecoder.decode(new byte[]{});
    public static final String COUNT_KEY = StringDecoder.decode(new byte[]{});

    private static final String URI_PATH = StringDecoder.decode(new byte[]{});
    private static final String URI_SUFFIX = StringDecoder.decode(new byte[]{});
    // two counters, changed by call() and update(), reported by query()
    private int[] counters = new int[2];
    /**
     * Reused by every successful call(), so each return value is the same Bundle instance, holding
     * only the latest RESULT_KEY.
     */
    private Bundle resultBundle = new Bundle();
    private final static String[] EMPTY_COLUMNS = new String[]{};



    @Nullable2
    @Override
    public Bundle call(@NonNull String method, @Nullable2 String arg, @Nullable2 Bundle extras) {
        final Context context = getContext();
        // arg must be a URI string because it becomes the notification URI below; without it the
        // call falls through to the base class, which returns null.
        if (context == null || TextUtils.isEmpty(method) || TextUtils.isEmpty(arg)) {
            return super.call(method, arg, extras);
        }

        int newCount;
        // Names match ignoring case; e.g. after two increment-first calls and one decrement-first
        // call, counters[0] is 1 and that 1 is returned.
        if (INCREMENT_FIRST_METHOD.equalsIgnoreCase(method)){
            newCount = ++counters[0];
        } else if (DECREMENT_FIRST_METHOD.equalsIgnoreCase(method)){
            newCount = --counters[0];
        } else if (INCREMENT_SECOND_METHOD.equalsIgnoreCase(method)){
            newCount = ++counters[1];
        } else if (DECREMENT_SECOND_METHOD.equalsIgnoreCase(method)){
            newCount = --counters[1];
        } else {
            return super.call(method, arg, extras);
        }

        Uri uri = Uri.parse(arg);
        Uri.Builder builder = uri.buildUpon();
        // Appending the count lets observers read the new value from the change URI without
        // querying back.
        builder.appendQueryParameter(COUNT_KEY, String.valueOf(newCount));
        uri = builder.build();
        context.getContentResolver().notifyChange(uri, null);
        resultBundle.putInt(RESULT_KEY, newCount);
        return resultBundle;
    }

    @Nullable2
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable2 String[] projection, @Nullable2 String selection, @Nullable2 String[] selectionArgs, @Nullable2 String sortOrder) {
        final String action = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(action)){
            // The row carries counters[0] then counters[1]; a URI without a last path segment
            // yields null instead.
            MatrixCursor c = new MatrixCursor(EMPTY_COLUMNS, 1);
            c.addRow(new Integer[]{counters[0], counters[1]});
            return c;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable2 String selection, @Nullable2 String[] selectionArgs) {
        return 0;
    }

    @Nullable2
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable2
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable2 ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable2 ContentValues values, @Nullable2 String selection, @Nullable2 String[] selectionArgs) {
        // Same counter rules as call(), but the name comes from the URI's last path segment, and
        // values and selection are ignored; returns 1 when a counter changed and 0 otherwise.
        final String action = uri.getLastPathSegment();
        final Context context = getContext();

        if (context == null || TextUtils.isEmpty(action)){
            return 0;
        }

        int newCount;
        if (INCREMENT_FIRST_METHOD.equalsIgnoreCase(action)){
            newCount = ++counters[0];
        } else if (DECREMENT_FIRST_METHOD.equalsIgnoreCase(action)){
            newCount = --counters[0];
        } else if (INCREMENT_SECOND_METHOD.equalsIgnoreCase(action)){
            newCount = ++counters[1];
        } else if (DECREMENT_SECOND_METHOD.equalsIgnoreCase(action)){
            newCount = --counters[1];
        } else {
            return 0;
        }

        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(COUNT_KEY, String.valueOf(newCount));
        uri = builder.build();
        context.getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, because the counters come from field initializers.
        return true;
    }

    private static Uri buildBaseUri(@NonNull Context context){
        return Uri.parse(StringDecoder.decode(new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}));
    }

    /**
     * Builds the buildBaseUri string followed by '/' and the action, so the result sits beneath
     * the base URI that observers register on.
     */
    private static Uri buildActionUri(Context context, String action){
        return Uri.parse(StringDecoder.decode(new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}) + "/" +
        action);
    }

    public static void registerObserver(Context context, ContentObserver observer){
        // Passing true subscribes to descendant URIs too, which covers each action URI and the
        // count-bearing URIs that call() notifies on.
        context.getContentResolver().registerContentObserver(buildBaseUri(context), true, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer){
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Sends action as the call() method name, so one of the four names changes a counter and
     * returns its new value. Any other name or a null bundle gives 0, as does an
     * IllegalArgumentException or SecurityException, which is passed to listener when one is
     * given.
     */
    public static int fetchCount(Context context, String action, @Nullable2 ContentChangeNotifier.ErrorListener listener){
        if (context == null || TextUtils.isEmpty(action)){
            return 0;
        }

        int result = 0;
        Uri uri = buildActionUri(context.getApplicationContext(), action);
        try {
            // The action URI doubles as arg, so call() notifies on that URI plus the count
            // parameter.
            Bundle bundle = context.getApplicationContext().getContentResolver().call(uri, action, uri.toString(), null);
            if (bundle != null){
                result = bundle.getInt(RESULT_KEY);
            }
        } catch (IllegalArgumentException e){
            if (listener != null){
                listener.onError(e);
            }
        } catch (SecurityException e){
            if (listener != null){
                listener.onError(e);
            }
        }
        return result;
    }
}
