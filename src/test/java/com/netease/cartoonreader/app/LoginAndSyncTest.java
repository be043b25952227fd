/*
 * Each test writes a saved account into the account preferences, reloads it with
 * AccountStore.prepare and calls initLoginAndSync. It then polls Robolectric's captured log under
 * the NEComicApp tag until the line for the expected branch appears. The push alias in the push
 * preferences shows whether push was bound: 0 means it was not. forgetAccount clears the account
 * after every test so the next one starts logged out.
 */
package com.netease.cartoonreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.provider.AccountColumns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * NEComicApp.initLoginAndSync with the saved account that AccountStore reads: logged out it logs
 * in, with a valid session it binds push to the account, with an expired one it logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSyncTest {

    private final NEComicApp app = (NEComicApp) RuntimeEnvironment.getApplication();

    @After
    public void forgetAccount() {
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
        AccountStore.prepare();
    }

    /**
     * The tests pass an expiry one hour ahead for a valid session and one second behind for an
     * expired one.
     */
    private void saveAccount(long uid, long expireTime) {
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString(AccountColumns.NAME, "reader@example.com")
                .putLong(AccountColumns.USER_ID, uid)
                .putString(AccountColumns.KEY, "key")
                .putInt(AccountColumns.ACCOUNT_TYPE, 1)
                .putLong(AccountColumns.EXPIRE, expireTime)
                .commit();
    }

    /** Runs the startup login on its background thread and waits for the line that tells its branch. */
    private void initAndAwait(String branchLine) throws InterruptedException {
        // Reloads the account from preferences so startup sees what saveAccount just wrote.
        AccountStore.prepare();
        app.initLoginAndSync();
        // Polls up to 250 times at 20 ms, about five seconds, because the login runs off the test
        // thread.
        for (int i = 0; i < 250 && !logged(branchLine); i++) {
            Thread.sleep(20);
        }
        assertTrue("logged: " + branchLine, logged(branchLine));
    }

    private static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NEComicApp")) {
            if (line.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private long pushAlias() {
        SharedPreferences push = app.getSharedPreferences("push", Context.MODE_PRIVATE);
        // 0 is the default when no alias has been stored.
        return push.getLong("alias", 0);
    }

    @Test
    public void loggedOutLogsIn() throws Exception {
        initAndAwait("------ start to login ------");
        assertEquals(0, pushAlias());
    }

    @Test
    public void validSessionBindsPushToTheAccount() throws Exception {
        saveAccount(42, System.currentTimeMillis() + 3600_000L);
        initAndAwait("------do bindAccount----");
        assertTrue(logged("login:reader@example.com,uid=42"));
        // Binding can finish after the branch line is logged, so the alias is polled the same way.
        for (int i = 0; i < 250 && pushAlias() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(42, pushAlias());
    }

    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        saveAccount(42, System.currentTimeMillis() - 1000);
        initAndAwait("-----do doLogin-----");
        assertTrue(ShadowLog.getLogsForTag("LoginManager").stream()
                .anyMatch(item -> item.msg.equals("login again: reader@example.com")));
        assertEquals(0, pushAlias());
    }
}
