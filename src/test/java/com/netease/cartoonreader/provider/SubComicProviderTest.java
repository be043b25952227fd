/*
 * Tests the sub-comic provider and its helper, which is kept per logged-in user. Before each test
 * the helper's static instance and cachedUserId fields are cleared by reflection, and the provider
 * is attached under AUTHORITY_COMIC_SUB. login writes or clears the "account" preferences and then
 * calls AccountStore.prepare, and logOut clears them after every test. Each test sets the user
 * before touching the helper, because getInstance is expected to give a new helper when the user
 * changes and the same one otherwise.
 */
package com.netease.cartoonreader.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.ComicDao;

import com.netease.cartoonreader.data.AccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** subcomic.db served at com.netease.comicsub; its helper is rebuilt when the logged-in user changes. */
@RunWith(RobolectricTestRunner.class)
public class SubComicProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    @Before
    public void noHelperYet() throws ReflectiveOperationException {
        // Both statics are nulled so getInstance starts with no helper in each test, and a helper
        // cached by an earlier test cannot carry over.
        for (String name : new String[]{"instance", "cachedUserId"}) {
            Field field = SubComicDBHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Creates the provider and registers it under the sub-comic authority, so resolver calls
        // on ComicAssistTable.CONTENT_URI reach it.
        Robolectric.setupContentProvider(SubComicProvider.Provider.class, ProviderAuthorities.AUTHORITY_COMIC_SUB);
        resolver = app.getContentResolver();
    }

    @After
    public void logOut() {
        login(null);
    }

    /**
     * A null uid leaves the cleared preferences empty, which is the logged-out state; otherwise
     * the name "reader"+uid and the user id are stored.
     */
    private void login(Long uid) {
        android.content.SharedPreferences.Editor editor = app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear();
        if (uid != null) {
            editor.putString(AccountColumns.NAME, "reader" + uid).putLong(AccountColumns.USER_ID, uid);
        }
        // commit writes synchronously, so the values are stored before AccountStore.prepare runs.
        editor.commit();
        AccountStore.prepare();
    }

    /** subcomic.db as an installed app has it (the helper's schema statements are hidden here). */
    private void existingAssistTable() {
        // Builds the comicassist table straight in the helper's file: one row per comic id, with
        // replace on conflict, stamped with the helper's version.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(SubComicDBHelper.DB_NAME), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS comicassist (assist_comic_id TEXT NOT NULL, assist_mark_update INTEGER,"
                + " assist_pro_update INTEGER, assist_comic_detail TEXT, assist_pay_update INTEGER,"
                + " UNIQUE (assist_comic_id) ON CONFLICT REPLACE)");
        db.setVersion(SubComicDBHelper.DB_VERSION);
        db.close();
    }

    private long payUpdate(String comicId) {
        try (Cursor cursor = resolver.query(ComicAssistTable.CONTENT_URI, new String[]{ComicAssistTable.ASSIST_PAY_UPDATE},
                ComicAssistTable.ASSIST_COMIC_ID + "=?", new String[]{comicId}, null)) {
            // Returns the pay-update value of the comic's row, or -1 when no row matches, as for
            // "c2" below.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    @Test
    public void comicRowsGoInAndComeBackThroughTheProvider() {
        // The user is logged out and the table exists before the first resolver call.
        login(null);
        existingAssistTable();
        ContentValues values = new ContentValues();
        values.put(ComicAssistTable.ASSIST_COMIC_ID, "c1");
        values.put(ComicAssistTable.ASSIST_PAY_UPDATE, 7L);
        assertNotNull(resolver.insert(ComicAssistTable.CONTENT_URI, values));
        // A second insert for "c1" hits the unique comic id, so REPLACE swaps the row and 9 is
        // read back, not 7.
        values.put(ComicAssistTable.ASSIST_PAY_UPDATE, 9L);
        resolver.insert(ComicAssistTable.CONTENT_URI, values);
        assertEquals(9L, payUpdate("c1"));
        assertEquals(-1L, payUpdate("c2"));
    }

    @Test
    public void aComicWhoseSubscriptionsGetNoCursorHasNone() {
        // No table is created in this test, and querySubscriptions for "c1" must return null.
        assertNull(ComicDao.querySubscriptions(app, "c1"));
    }

    @Test
    public void anotherUserGetsANewHelperAndTheSameUserKeepsIt() {
        login(null);
        SubComicDBHelper loggedOut = SubComicDBHelper.getInstance(app);
        // Two calls in the same logged-out state give back one object.
        assertSame(loggedOut, SubComicDBHelper.getInstance(app));

        // Switching to user 42 must build a new helper, and repeated calls for 42 keep it.
        login(42L);
        SubComicDBHelper reader = SubComicDBHelper.getInstance(app);
        assertNotSame(loggedOut, reader);
        assertSame(reader, SubComicDBHelper.getInstance(app));

        // Moving on to 43, and then to logged out, each give a helper other than the one made for
        // 42.
        login(43L);
        assertNotSame(reader, SubComicDBHelper.getInstance(app));
        login(null);
        assertNotSame(reader, SubComicDBHelper.getInstance(app));
    }
}
