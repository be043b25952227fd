/*
 * Robolectric tests of the comic content provider that work only through the ContentResolver.
 * Before each test the comic database file is reset and then given an account table and the
 * helper's version by hand, so it looks like a database an installed app already has. One test
 * runs an account row through insert, query, update and delete. The other checks that a query
 * naming a table outside the provider's list is refused.
 */
package com.netease.cartoonreader.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComicProviderTest {
    private ContentResolver resolver;

    @Before
    public void existingComicDb() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        ComicDbReset.reset(context);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(ComicDBHelper.DB_NAME), null);
        // UNIQUE (user_id) ON CONFLICT REPLACE makes a second insert with the same user_id replace
        // the row instead of failing, and the test below relies on this.
        db.execSQL("CREATE TABLE account (user_id INTEGER, name TEXT NOT NULL, main INTEGER, UNIQUE (user_id) ON CONFLICT REPLACE)");
        // Stamps the file's SQLite user_version with the helper's version before anything opens it
        // through the provider.
        db.setVersion(ComicDBHelper.DB_VERSION);
        db.close();
        resolver = context.getContentResolver();
    }

    @Test
    public void accountRowsGoInAndComeBackThroughTheProvider() {
        ContentValues values = new ContentValues();
        values.put(AccountTable.USER_ID, 42);
        values.put(AccountTable.NAME, "reader");
        values.put(AccountTable.MAIN, 1);
        Uri row = resolver.insert(AccountTable.CONTENT_URI, values);
        assertNotNull(row);
        // parseId reads the row id at the end of the returned URI, and a positive id means a row
        // was written.
        assertTrue(ContentUris.parseId(row) > 0);

        values.put(AccountTable.NAME, "renamed");
        // Same user_id 42 with a new name, so the REPLACE clause swaps the row and the query finds
        // one row named "renamed" rather than two.
        resolver.insert(AccountTable.CONTENT_URI, values);
        try (Cursor cursor = resolver.query(AccountTable.CONTENT_URI, new String[]{AccountTable.NAME},
                AccountTable.MAIN + "=?", new String[]{"1"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("renamed", cursor.getString(0));
        }

        ContentValues main = new ContentValues();
        main.put(AccountTable.MAIN, 0);
        // A null selection updates every row, and after the replace only one row exists, so the
        // count is 1.
        assertEquals(1, resolver.update(AccountTable.CONTENT_URI, main, null, null));
        assertEquals(1, resolver.delete(AccountTable.CONTENT_URI, AccountTable.USER_ID + "=?", new String[]{"42"}));
        // Deleting user 42 removed the only row, so an unfiltered delete afterwards finds nothing
        // and returns 0.
        assertEquals(0, resolver.delete(AccountTable.CONTENT_URI, null, null));
    }

    @Test
    public void aTableOutsideTheProvidersListIsRefused() {
        try {
            // sqlite_master is SQLite's own catalog table, and the provider must throw
            // IllegalArgumentException naming it; fail() catches a query that returns instead.
            resolver.query(Uri.parse("content://" + ProviderAuthorities.AUTHORITY_COMIC + "/sqlite_master"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("sqlite_master"));
        }
    }
}
