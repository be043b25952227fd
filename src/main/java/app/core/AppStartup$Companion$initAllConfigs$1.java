/*
 * Runs the background half of startup on an IO thread. If a user exists and a non-empty legacy id
 * is stored, it clears that id and migrates the login. It then sets up services, static config and
 * storage paths, and records the user's identity for tracking and click statistics. A valid login
 * is either renewed when expired or bound for push. Without one, a fresh login starts. Deferred
 * initialization runs last.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;

import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.data.SubscribeStore;
import com.netease.cartoonreader.login.LoginManager;
import com.netease.cartoonreader.setup.ServiceSetup;
import com.netease.cartoonreader.setup.StaticSetup;
import com.netease.cartoonreader.util.UserTracker;

final class AppStartup$Companion$initAllConfigs$1 implements Runnable {
    final Application app;

    AppStartup$Companion$initAllConfigs$1(Application application) {
        app = application;
    }

    @Override
    public final void run() {
        UserInfo previous = UserManager.getCurrentUser();
        // The stored id is read twice; the non-null check guards the first read and the length
        // check guards the second.
        if (previous != null && CacheStore.getLegacyId() != null) {
            String legacyId = CacheStore.getLegacyId();
            Preconditions.checkNotNullExpressionValue(legacyId, ByteStringDecoder.decode(new byte[]{}));
            if (legacyId.length() != 0) {
                // The legacy id is cleared before migrating, so a later run whose id is null or
                // empty skips migration.
                CacheStore.setLegacyId(null);
                LoginManager.getInstance().migrate();
            }
        }
        // The current user is read again after the migration block, so every later step uses the
        // value as it stands then.
        UserInfo user = UserManager.getCurrentUser();
        ServiceSetup.init(app);
        StaticSetup.init();
        AppStartup.Companion.access$initSDcard(AppStartup.companion, app);
        String loginName = null;
        long userId;
        if (user != null) {
            loginName = user.getUsername();
            userId = user.getUserId();
            UserTracker.setUser(app, String.valueOf(userId), loginName);
            ClickStats.setUserInfo(userId, user.getUserType(), user.getAccountType());
        } else {
            // A zero user id stands for no user here, and the login check below also treats a zero
            // id as not logged in.
            ClickStats.setUserInfo(0L, 0, 10);
            userId = 0L;
        }
        Logger5.info(AppStartup.companion.getTag(),
                ByteStringDecoder.decode(new byte[]{}) + loginName + ByteStringDecoder.decode(new byte[]{}) + userId);
        if (!TextUtils.isEmpty(loginName) && userId != 0L) {
            // While a user stays logged in, this flag flips on each run: set when unset, cleared
            // when set.
            if (!CacheStore.isLoginFlagSet()) {
                CacheStore.setLoginFlag(true);
            } else {
                CacheStore.setLoginFlag(false);
            }
            // an expired login is renewed, a valid one is bound for push
            if (user.getExpire() <= System.currentTimeMillis()) {
                Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
                // Renewal passes the stored current account, not the user object read above.
                LoginManager.getInstance().doLogin(AccountStore.getCurrentAccount());
            } else {
                Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
                PushUtil.bindAccount(user);
            }
            SubscribeStore.setAccount(loginName);
        } else {
            Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
            // This runs when the name is empty or the id is zero, including when there was no user
            // at all.
            LoginManager.getInstance().login();
        }
        try {
            // An exception here is only logged and does not escape the IO task, which ends after
            // this step in either case.
            DeferredInit.run(app);
        } catch (Exception e) {
            Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
        }
    }
}
