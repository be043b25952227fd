/*
 * Keeps download progress records in an SQLite table keyed by user and task, so an interrupted
 * download can be listed and resumed. Every keeper shares one process-wide open helper, created
 * lazily under a class lock, so all instances use the same database. Saving replaces any row with
 * the same userID and taskID, which is how newer progress overwrites older sizes. Queries rebuild
 * each row as a bean by column position, in the order COLUMNS lists.
 */
package com.netease.avg.sdk.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.avg.sdk.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;

/** The downloads that can resume: kept in a database until they finish or are deleted. */
public class DataKeeper {
    static final String DB_NAME = "avg_download.db";
    static final String TABLE = "downloadinfo";
    /**
     * This order fixes the cursor indexes 0 to 7 read in query; reordering it without changing
     * those getters would put values into the wrong setters.
     */
    private static final String[] COLUMNS = {"userID", "taskID", "gameId", "url", "filePath", "fileName", "fileSize", "downloadSize"};

    /** One database helper for the process, however many keepers there are. */
    private static SQLiteOpenHelper shared;

    private final SQLiteOpenHelper helper;

    public DataKeeper(Context context) {
        helper = open(context);
    }

    /**
     * Synchronized so that two keepers built on different threads at once cannot each create a
     * helper. The first caller's context supplies the application context.
     */
    private static synchronized SQLiteOpenHelper open(Context context) {
        if (shared != null) {
            return shared;
        }
        // The application context keeps the static helper from holding on to an Activity. The
        // schema version is 1 and onUpgrade is empty, so raising the version leaves the table
        // unchanged.
        shared = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite key (userID, taskID) is what lets CONFLICT_REPLACE in
                // saveDownLoadInfo act as an update.
                db.execSQL("CREATE TABLE " + TABLE + " (userID TEXT, taskID TEXT, gameId TEXT, url TEXT, filePath TEXT,"
                        + " fileName TEXT, fileSize INTEGER, downloadSize INTEGER, PRIMARY KEY (userID, taskID))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return shared;
    }

    public void saveDownLoadInfo(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserID());
        values.put("taskID", info.getTaskID());
        values.put("gameId", info.getGameId());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        // CONFLICT_REPLACE drops the clashing row and inserts this one. For example, saving
        // downloadSize 100 and then 250 for user "u", task "t" leaves one row holding 250.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDownLoadInfo(String userID, String taskID) {
        // The primary key means this removes at most one row; a pair with no match deletes nothing
        // and raises no error.
        helper.getWritableDatabase().delete(TABLE, "userID = ? AND taskID = ?", new String[]{userID, taskID});
    }

    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
        // A null selection returns the rows of every user.
        return query(null, null);
    }

    public ArrayList<SQLDownLoadInfo> getUserDownLoadInfo(String userID) {
        return query("userID = ?", new String[]{userID});
    }

    private ArrayList<SQLDownLoadInfo> query(String where, String[] args) {
        ArrayList<SQLDownLoadInfo> list = new ArrayList<>();
        // Try-with-resources closes the cursor even if a setter throws. An empty table yields an
        // empty list, never null.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, null)) {
            while (c.moveToNext()) {
                SQLDownLoadInfo info = new SQLDownLoadInfo();
                info.setUserID(c.getString(0));
                info.setTaskID(c.getString(1));
                info.setGameId(c.getString(2));
                info.setUrl(c.getString(3));
                info.setFilePath(c.getString(4));
                info.setFileName(c.getString(5));
                info.setFileSize(c.getLong(6));
                info.setDownloadSize(c.getLong(7));
                list.add(info);
            }
        }
        return list;
    }
}
