/*
 * Opens a SQLite database file at schema version 1 and builds its tables on first creation through
 * ActionLogDatabase.createTables. It also offers thin insert and delete wrappers that each fetch
 * the writable handle. getInstance hands out one lazily created shared helper. onUpgrade is empty,
 * so a higher version number leaves existing tables as they are.
 */
package com.netease.eventstatis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ESSQLiteOpenHelper extends SQLiteOpenHelper {

    private static ESSQLiteOpenHelper mInstance;
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "eventstatis.db";

    public ESSQLiteOpenHelper(Context context) {
        this(context, null, DB_VERSION);
    }

    public ESSQLiteOpenHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, version);
    }

    /**
     * Once an instance exists, the context passed on later calls is ignored.
     */
    public static ESSQLiteOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ESSQLiteOpenHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ActionLogDatabase.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row id, or -1 when SQLite rejects the row.
        return db.insert(table, null, values);
    }

    public long delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows removed; a null whereClause removes every row in the table.
        return db.delete(table, whereClause, whereArgs);
    }

}
