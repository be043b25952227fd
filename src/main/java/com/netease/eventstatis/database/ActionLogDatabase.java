/*
 * Maps ActionLog objects to rows of the actionlog table and back through the shared
 * ESSQLiteOpenHelper. createTables must have run before insert, query or delete. AUTOINCREMENT _id
 * values give the upload order. A batch is read with query and then removed with delete of the
 * same count; both pick the lowest _id values, so they match as long as nothing else removes rows
 * in between.
 */
package com.netease.eventstatis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The actionlog table of eventstatis.db: actions wait there, oldest first, until they are uploaded.
 */
public final class ActionLogDatabase {
    static final String TABLE = "actionlog";
    /**
     * This order fixes the cursor indexes read in query: 0 is time and 6 is key_values.
     */
    private static final String[] COLUMNS = {"time", "event_id", "category", "user_id", "os_version",
            "app_version", "key_values"};

    private ActionLogDatabase() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER,"
                + " event_id TEXT, category TEXT, user_id TEXT, os_version TEXT, app_version TEXT, key_values TEXT)");
    }

    public static boolean insert(Context context, ActionLog log) {
        ContentValues values = new ContentValues();
        values.put("time", log.getTime());
        values.put("event_id", log.getName());
        values.put("category", log.getCategory());
        values.put("user_id", log.getUserId());
        values.put("os_version", log.getOsVersion());
        values.put("app_version", log.getAppVersion());
        values.put("key_values", log.getKeyValues());
        try {
            // A row id of -1 and an SQLException both report false, and the action is not stored.
            return ESSQLiteOpenHelper.getInstance(context).insert(TABLE, values) != -1;
        } catch (SQLException e) {
            return false;
        }
    }

    /** The oldest count actions. */
    public static List<ActionLog> query(Context context, int count) {
        List<ActionLog> logs = new ArrayList<>();
        SQLiteDatabase db = ESSQLiteOpenHelper.getInstance(context).getReadableDatabase();
        // Rows are ordered by ascending _id with count as the LIMIT, so a count of 0 returns an
        // empty list.
        try (Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "_id", String.valueOf(count))) {
            while (cursor.moveToNext()) {
                ActionLog log = new ActionLog();
                log.setTime(cursor.getLong(0));
                log.setEventId(cursor.getString(1));
                log.setCategory(cursor.getString(2));
                log.setUserId(cursor.getString(3));
                log.setOsVersion(cursor.getString(4));
                log.setAppVersion(cursor.getString(5));
                log.setKeyValues(cursor.getString(6));
                logs.add(log);
            }
        }
        return logs;
    }

    /** Removes the oldest count actions. */
    public static void delete(Context context, int count) {
        // The subquery selects the same lowest-_id rows that query returns for the same count.
        ESSQLiteOpenHelper.getInstance(context).delete(TABLE,
                "_id IN (SELECT _id FROM " + TABLE + " ORDER BY _id LIMIT ?)", new String[]{String.valueOf(count)});
    }
}
