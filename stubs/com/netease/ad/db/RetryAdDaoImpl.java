/* Stand-in for the NetEase ad SDK's store of failed reports, which cannot be had here. */
package com.netease.ad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the failed tracking reports in a small database until they are sent again. */
public class RetryAdDaoImpl extends SQLiteOpenHelper {
    private static final String TABLE = "retry_ad";

    public RetryAdDaoImpl(Context context) {
        super(context, "ad_retry.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (monitor TEXT, url TEXT, type TEXT, first_fail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addItem(RetryAd ad) {
        ContentValues values = new ContentValues();
        values.put("monitor", ad.getMonitor());
        values.put("url", ad.getUrl());
        values.put("type", ad.getType());
        values.put("first_fail", ad.getFirstFailTimestamp());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void deleteItem(RetryAd ad) {
        getWritableDatabase().delete(TABLE, "url = ? AND first_fail = ?",
                new String[]{ad.getUrl(), ad.getFirstFailTimestamp()});
    }

    public synchronized List<RetryAd> queryItems() {
        List<RetryAd> ads = new ArrayList<RetryAd>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ads.add(new RetryAd(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return ads;
    }
}
