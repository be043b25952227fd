package com.netease.cartoonreader.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * download.db: one row per downloaded chapter, with the comic and chapter as JSON, its state,
 * progress, size and the comic's chapter order. Rows come back in the column order that
 * ComicContract.DownloadColumns names; a query gives null when the database can't be opened.
 */
public final class DownloadDb extends SQLiteOpenHelper {

    static final String TABLE = "download";
    private static final String[] COLUMNS = {"_id", "comic_id", "size", "comic_json", "section_json",
            "state", "progress", "sort_type"};

    private static DownloadDb instance;

    private DownloadDb(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, comic_id TEXT,"
                + " size INTEGER, comic_json TEXT, section_json TEXT, state INTEGER, progress INTEGER,"
                + " sort_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static synchronized DownloadDb get(Context context) {
        if (instance == null) {
            instance = new DownloadDb(context.getApplicationContext());
        }
        return instance;
    }

    public static Cursor querySubscribeDownloads(Context context, String comicId) {
        try {
            return get(context).getReadableDatabase().query(TABLE, COLUMNS, "comic_id = ?",
                    new String[]{comicId}, null, null, "_id");
        } catch (SQLiteException e) {
            return null;
        }
    }

    public static Cursor queryAllDownloads(Context context) {
        try {
            return get(context).getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        } catch (SQLiteException e) {
            return null;
        }
    }
}
