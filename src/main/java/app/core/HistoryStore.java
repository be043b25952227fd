package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.cartoonreader.provider.ComicDBHelper;
import com.netease.cartoonreader.provider.ComicSearchTable;

/**
 * The search history of each account, in comic.db's search table: a keyword searched again moves to the top.
 */
public final class HistoryStore {

    private HistoryStore() {
    }

    private static SQLiteDatabase db(Context context) {
        return ComicDBHelper.getInstance(context).getWritableDatabase();
    }

    public static void insert(Context context, long userId, String keyword) {
        ContentValues values = new ContentValues();
        values.put(ComicSearchTable.USER_ID, userId);
        values.put(ComicSearchTable.CONTENT, keyword);
        values.put(ComicSearchTable.TIMESTAMP, System.currentTimeMillis());
        db(context).insertWithOnConflict(ComicSearchTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void clear(Context context, long userId) {
        db(context).delete(ComicSearchTable.TABLE_NAME, ComicSearchTable.USER_ID + "=?",
                new String[]{String.valueOf(userId)});
    }

    /** The account's latest keywords, newest first, at most limit of them; the keyword is column 1. */
    public static Cursor query(Context context, long userId, int limit) {
        return db(context).query(ComicSearchTable.TABLE_NAME,
                new String[]{ComicSearchTable.USER_ID, ComicSearchTable.CONTENT},
                ComicSearchTable.USER_ID + "=?", new String[]{String.valueOf(userId)},
                null, null, ComicSearchTable.TIMESTAMP + " DESC", String.valueOf(limit));
    }
}
