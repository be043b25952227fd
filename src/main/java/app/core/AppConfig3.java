package app.core;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The push manager. It picks the push platform of this device from the app's channel (2 Xiaomi,
 * 3 Huawei, 6 JPush; the default channel when the device's platform has no keys in the manifest),
 * starts it, binds the signed-in account's alias to it and hands notification clicks to the app.
 */
public final class AppConfig3 implements PushStateListener {
    private static final AppConfig3 INSTANCE = new AppConfig3();

    private Application application;
    private PushConfigBuilder config;
    private PushParams params;
    @Nullable
    private PushPlatform platform;
    private boolean bound;

    /** The signed-in account's alias; none while no account is bound. */
    public interface AliasProvider {
        @Nullable
        String getAlias(Context context);
    }

    private final AliasProvider aliasProvider = context -> bound ? config.labels.getName(context) : null;

    private AppConfig3() {
    }

    public static AppConfig3 getInstance() {
        return INSTANCE;
    }

    public static void init(Application application, PushConfigBuilder config, PushParams params) {
        INSTANCE.application = application;
        INSTANCE.config = config;
        INSTANCE.params = params;
        LogFacade.setDelegate(config.logDelegate);
        ChannelProvider channels = config.channelProvider;
        PushPlatform platform = INSTANCE.createPlatform(channels.getChannel(application));
        if (platform == null) {
            platform = INSTANCE.createPlatform(channels.getDefaultChannel());
        }
        INSTANCE.platform = platform;
    }

    @Nullable
    private PushPlatform createPlatform(int channel) {
        switch (channel) {
            case 2:
                MetaDataChecks.CachedKeyCheck keys = new MetaDataChecks.CachedKeyCheck();
                return keys.check(application) ? new MiPushDelegate(this, keys) : null;
            case 3:
                return new MetaDataChecks.MetaKeyCheck().check(application) ? new HuaweiPushPlatform(this) : null;
            case 6:
                return new MetaDataChecks.SingleKeyCheck().check(application) ? new JPushManager(this, config.icon) : null;
            default:
                return null;
        }
    }

    public static void start() {
        PushPlatform platform = INSTANCE.platform;
        if (platform != null) {
            platform.enablePush(INSTANCE.application);
            if (INSTANCE.bound) {
                platform.setAlias(INSTANCE.application);
            }
        }
    }

    /** Binds the account's alias to the platform when an account signs in, and unbinds it when it leaves. */
    public static void setBound(boolean bound) {
        INSTANCE.bound = bound;
        PushPlatform platform = INSTANCE.platform;
        if (platform != null) {
            if (bound) {
                platform.setAlias(INSTANCE.application);
            } else {
                platform.unsetAlias(INSTANCE.application);
            }
        }
    }

    @Nullable
    public PushPlatform getPlatform() {
        return platform;
    }

    public boolean isDebugMode() {
        return config != null && config.debug;
    }

    /** True when the user turned the app's notifications off. */
    public boolean isPushDisabled() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && !manager.areNotificationsEnabled();
    }

    public AliasProvider getAliasProvider() {
        return aliasProvider;
    }

    public void dispatchClick(Context context, @Nullable String content, @Nullable String messageId) {
        if (params != null) {
            params.onNotificationMessageClicked(context, new NotifyClickMessage(content, messageId));
        }
    }

    @Override
    public void onRegistered() {
        if (bound && platform != null) {
            platform.setAlias(application);
        }
    }

    @Override
    public void onNotRegistered() {
        LogFacade.warn("AppConfig3", "push not registered");
    }

    @Override
    public void onEnabled() {
        LogFacade.info("AppConfig3", "push enabled");
    }

    @Override
    public void onDisabled() {
        LogFacade.info("AppConfig3", "push disabled");
    }
}
