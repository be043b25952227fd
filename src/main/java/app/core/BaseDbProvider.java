/*
 * Each call goes to the table named by the first path segment and runs on the subclass's open
 * helper: reads use the readable database and writes the writable one. Successful writes notify
 * the request URI, and query cursors watch that URI, so observers reload after a change. Any
 * segment after the table name is ignored, so rows are chosen only by the selection and its
 * arguments.
 */
package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * A content provider over the tables of one SQLite database: content://AUTHORITY/TABLE names a table,
 * which must be one of the names the provider was built with.
 */
public abstract class BaseDbProvider extends ContentProvider {
    private final List<String> tableNames;

    public BaseDbProvider(String[] tableNames) {
        // Arrays.asList wraps the given array, so lookups use the names exactly as passed,
        // compared case-sensitively.
        this.tableNames = Arrays.asList(tableNames);
    }

    public abstract SQLiteOpenHelper getSQLiteOpenHelper();

    protected Context getAppContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; the helper opens the database on first access.
        return true;
    }

    private String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !tableNames.contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the directory MIME type, even one that ends in a row number.
        return "vnd.android.cursor.dir/" + tableOf(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        Cursor cursor = getSQLiteOpenHelper().getReadableDatabase()
                .query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        long rowId = getSQLiteOpenHelper().getWritableDatabase().insert(table, null, values);
        // SQLite returns -1 when the insert fails; the caller then gets null and no change is
        // announced.
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // A row inserted into .../books with id 12 comes back as .../books/12.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        int count = getSQLiteOpenHelper().getWritableDatabase().update(table, values, selection, selectionArgs);
        // Nothing is announced when no row matched.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        // A null selection deletes every row of the table and returns how many there were.
        int count = db.delete(table, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
