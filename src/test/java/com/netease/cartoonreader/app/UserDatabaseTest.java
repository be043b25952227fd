/*
 * Checks where NEComicApp's openOrCreateDatabase puts database files. The real path of each opened
 * database is read back and compared with the expected file. The account is written to the account
 * preferences and reloaded with AccountStore.prepare before each open, then cleared after the
 * test.
 */
package com.netease.cartoonreader.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.provider.AccountColumns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * NEComicApp keeps subcomic.db per user once a user id exists; other databases, or no user, stay in
 * the shared place.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    private final NEComicApp app = (NEComicApp) RuntimeEnvironment.getApplication();

    @After
    public void forgetAccount() {
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
        AccountStore.prepare();
    }

    private String open(String name) {
        // Opens the database only to learn its real path, then closes it so no handle is left
        // behind.
        SQLiteDatabase db = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null, null);
        String path = db.getPath();
        db.close();
        return path;
    }

    @Test
    public void subscriptionsDatabaseIsTheLoggedInUsers() {
        File shared = app.getDatabasePath("subcomic.db");
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
        AccountStore.prepare();
        assertEquals(shared.getPath(), open("subcomic.db"));

        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString(AccountColumns.NAME, "reader@example.com")
                .putLong(AccountColumns.USER_ID, 42)
                .commit();
        AccountStore.prepare();
        // With user id 42, the file is expected in a folder named 42 beside the shared file.
        assertEquals(new File(new File(shared.getParentFile(), "42"), "subcomic.db").getPath(), open("subcomic.db"));
        // Any other name keeps the shared path even when a user is set.
        assertEquals(app.getDatabasePath("other.db").getPath(), open("other.db"));
    }
}
