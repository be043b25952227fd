/*
 * Keeps one CacheEntry2 per cache key in a single SQLite table, reached through one shared
 * instance built on the application context. getItem reads a row back into an entry, putItem
 * writes or overwrites one, and remove2 and clear2 delete one key or every row.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache manager's item store in SQLite: one row per cache key, its columns in the order that
 * CacheEntry2(String, Cursor) reads them.
 */
public class DatabaseInfo extends SQLiteOpenHelper implements ItemStore {
    private static final String TABLE = "http_cache";
    /**
     * CacheEntry2 reads these columns by position, so their order matters. The first is SQLite's
     * rowid, not the key, which getItem hands over separately.
     */
    private static final String[] COLUMNS = {"rowid", "file_name", "size", "etag", "encoding", "expiry",
            "path", "description", "summary", "mime"};
    private static DatabaseInfo instance;

    private DatabaseInfo(Context context) {
        super(context, "http_cache.db", null, 1);
    }

    public static synchronized DatabaseInfo create() {
        if (instance == null) {
            instance = new DatabaseInfo(AppContext.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (cache_key TEXT PRIMARY KEY, file_name TEXT, size INTEGER,"
                + " etag TEXT, encoding TEXT, expiry INTEGER, path TEXT, description TEXT, summary TEXT, mime TEXT)");
    }

    /**
     * The version stays at 1, so this is never called and the schema in onCreate is the only one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Nullable
    @Override
    public CacheEntry2 getItem(String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "cache_key = ?", new String[]{key},
                null, null, null)) {
            // A key with no row gives null. The try block closes the cursor either way.
            return cursor.moveToFirst() ? new CacheEntry2(key, cursor) : null;
        }
    }

    @Override
    public void putItem(CacheEntry2 item) {
        // An entry without a key is dropped without notice, since the key is the table's primary
        // key.
        if (item == null || item.key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cache_key", item.key);
        values.put("file_name", item.fileName);
        values.put("size", item.size);
        values.put("etag", item.etag);
        values.put("encoding", item.encoding);
        values.put("expiry", item.expiryTime);
        // Only the uri's path is stored, and null when there is no uri.
        values.put("path", item.uri == null ? null : item.uri.getPath());
        values.put("description", item.description);
        values.put("summary", item.summary);
        values.put("mime", item.mimeType);
        // With REPLACE, a second put under the same key overwrites the first row instead of
        // failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void clear2() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public void remove2(String key) {
        // Removing a key that has no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "cache_key = ?", new String[]{key});
    }
}
