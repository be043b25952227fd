/*
 * Applies a signed-in UserInfo carrying a key and a secret to ScoreManager, then checks that
 * resetConfig leaves both the app key and the app secret null.
 */
package app.core;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {

    @Test
    public void resetConfigDropsTheSignedOutUsersSign() {
        ScoreManager manager = new ScoreManager();
        UserInfo user = new UserInfo("someone", "title", 1);
        user.setSign("key", "secret");
        manager.applyUser(user);
        manager.resetConfig();
        assertNull(manager.getAppKey());
        assertNull(manager.getAppSecret());
    }
}
