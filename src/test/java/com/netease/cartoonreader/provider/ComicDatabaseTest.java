package com.netease.cartoonreader.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ComicDatabaseTest {

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        // Each row of table_info describes one column, and its name field holds the column's name.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    @Test
    public void version1ComicDbGainsAccountExpiryColumnsOnOpen() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the helper's static instance and deletes the file, so getInstance below builds a
        // new helper that opens this hand-made file.
        ComicDbReset.reset(context);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(ComicDBHelper.DB_NAME), null);
        old.execSQL("CREATE TABLE account (user_id INTEGER, name TEXT NOT NULL, key TEXT)");
        old.execSQL("INSERT INTO account (user_id, name, key) VALUES (?, ?, ?)", new Object[]{7, "reader", "k"});
        // Version 1 makes the helper treat the file as old and upgrade it to DB_VERSION.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = ComicDBHelper.getInstance(context).getWritableDatabase();

        assertEquals(ComicDBHelper.DB_VERSION, db.getVersion());
        Set<String> names = columns(db, AccountTable.TABLE_NAME);
        assertTrue(names.contains(AccountTable.EXPIRE));
        assertTrue(names.contains(AccountTable.NONCE));
        assertTrue(names.contains(AccountTable.SIGNATURE));
        // The row inserted with user_id 7 must still be there with its name.
        try (Cursor cursor = db.query(AccountTable.TABLE_NAME, new String[]{AccountTable.NAME},
                AccountTable.USER_ID + "=?", new String[]{"7"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("reader", cursor.getString(0));
        }
    }
}
