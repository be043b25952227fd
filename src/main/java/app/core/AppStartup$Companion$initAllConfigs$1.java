package app.core;

import android.app.Application;
import android.text.TextUtils;

final class AppStartup$Companion$initAllConfigs$1 implements Runnable {
    final Application app;

    AppStartup$Companion$initAllConfigs$1(Application application) {
        app = application;
    }

    @Override
    public final void run() {
        UserAccount previous = UserManager.getCurrentUser();
        if (previous != null && previous.getLegacyId() != null) {
            String legacyId = previous.getLegacyId();
            Preconditions.checkNotNullExpressionValue(legacyId, ByteStringDecoder.decode(new byte[]{}));
            if (legacyId.length() != 0) {
                CacheStore.setLegacyId(null);
                UserManager.migrateLegacy(app);
            }
        }
        UserAccount user = UserManager.getCurrentUser();
        ServiceInitializer.init(app);
        ConfigLoader.load();
        AppStartup.Companion.access$initSDcard(AppStartup.companion, app);
        String loginName = null;
        long userId;
        if (user != null) {
            loginName = user.getLoginName();
            userId = user.getUserId();
            UserSession.setUser(app, String.valueOf(userId), loginName);
            Neuron.setUserInfo(userId, user.getLevel(), user.getType());
        } else {
            Neuron.setUserInfo(0L, 0, 10);
            userId = 0L;
        }
        Logger5.info(AppStartup.companion.getTag(),
                ByteStringDecoder.decode(new byte[]{}) + loginName + ByteStringDecoder.decode(new byte[]{}) + userId);
        if (!TextUtils.isEmpty(loginName) && userId != 0L) {
            if (!CacheStore.isLoginFlagSet()) {
                CacheStore.setLoginFlag(true);
            } else {
                CacheStore.setLoginFlag(false);
            }
            // an expired login is renewed, a valid one is bound for push
            if (user.getExpireTime() <= System.currentTimeMillis()) {
                Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
                LoginManager.getInstance().refreshLogin(user);
            } else {
                Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
                PushUtil.bindUser(user);
            }
            LoginTracker.setLoginName(loginName);
        } else {
            Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
            LoginManager.getInstance().handleLoggedOut();
        }
        try {
            DeferredInit.run(app);
        } catch (Exception e) {
            Logger5.info(AppStartup.companion.getTag(), ByteStringDecoder.decode(new byte[]{}));
        }
    }
}
