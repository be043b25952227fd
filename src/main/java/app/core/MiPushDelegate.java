/*
 * Connects the MiPush SDK to the app's PushPlatform interface. Enabling turns on the SDK
 * components, saves the configured key pair and starts the SDK, while disabling only turns the
 * components off. Alias bind and unbind first run syncRegId, then pass the stored registration id
 * and push type 2 to AliasManager. onCommandResult receives SDK command results and tells the
 * PushStateListener whether registration succeeded.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bilibili.lib.push.MiMessageReceiver;
import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.push.service.XMJobService;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.receivers.PingReceiver;

/**
 * MiPush platform plugin.
 *
 */
public final class MiPushDelegate implements PushPlatform {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * These components are toggled together by enablePush and disablePush, so adding one here
     * makes both calls cover it.
     */
    static final Class<?>[] pushComponents = {
            XMPushService.class,
            XMJobService.class,
            PushMessageHandler.class,
            MessageHandleService.class,
            MiMessageReceiver.class,
            NetworkStatusReceiver.class,
            PingReceiver.class
    };

    private PushStateListener pushClient;

    private MetaDataChecks.CachedKeyCheck config;

    MiPushDelegate(@NonNull PushStateListener pushClient, @NonNull MetaDataChecks.CachedKeyCheck config) {
        this.pushClient = pushClient;
        this.config = config;
    }


    /**
     * Enables the push components and initializes the client.
     */
    @Override
    public void enablePush(Context context) {
        NetUtils2.setComponentsEnabled(context, true, pushComponents);

        // Saves both keys from the config before either initialize call below runs.
        CoreConfig.saveKeys(context, config.getPrimaryKey(), config.getSecondaryKey());
        // The no-argument initialize runs only when AppConfig3 does not report push as disabled;
        // the call with a logger below runs either way.
        if (!AppConfig3.getInstance().isPushDisabled()) {
            MiPushInitializer.initialize(context);
        }

        MiPushInitializer.initialize(context, new LoggerCallback() {
            @Override
            public void log(String s, Throwable t) {
                // Only warnings reach logcat; debug and info messages are dropped.
                Log.w(StringDecoder.decode(new byte[]{}), s, t);
            }

            @Override
            public void debug(String s) {

            }

            @Override
            public void info(String s) {

            }
        });
    }

    /**
     * 不可用推送
     */
    @Override
    public void disablePush(Context context) {
        NetUtils2.setComponentsEnabled(context, false, pushComponents);
    }

    @Override
    public void setAlias(Context context) {
        // The sync runs before the registration id is read, so the bind uses any id that syncRegId
        // just stored.
        syncRegId(context);
        AliasManager.bind(context, CoreConfig.getRegId(context), getPushType());
    }

    @Override
    public void unsetAlias(Context context) {
        syncRegId(context);
        AliasManager.unbind(context, CoreConfig.getRegId(context), getPushType());
    }

    @Nullable
    @Override
    public String getRegId(Context context) {
        return CoreConfig.getRegId(context);
    }

    /**
     * 通知服务命令事件
     * 如果注册成功，则更新注册标记
     */
    public void onCommandResult(Context context, MiCommandMessage message) {
        long code = message.getResultCode();
        // A result code of 0 counts as success; any other code is reported to AliasManager along
        // with the message's reason.
        if (code == 0L) {
            syncRegId(context);

            pushClient.onRegistered();
            AliasManager.register(context, CoreConfig.getRegId(context), getPushType());
        } else {
            AliasManager.report(context, getPushType(), String.valueOf(code), message.getReason());
            // Only this one failure code also tells the listener that the device is not
            // registered, and logs a warning.
            if (code == 70000004L) {
                pushClient.onNotRegistered();
                LogFacade.warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
        }
    }

    /**
     * Runs only when a registration id is already stored. A non-empty alias from the provider
     * replaces the registration id and is also saved as an alias, while an empty one removes every
     * stored alias.
     */
    private void syncRegId(Context context) {

        if (TextUtils.isEmpty(CoreConfig.getRegId(context))) {
            return;
        }

        String newId = AppConfig3.getInstance().getAliasProvider().getAlias(context);

        if (!TextUtils.isEmpty(newId)) {
            CoreConfig.putRegId(context, newId, null);
            LogFacade.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + newId);
            CoreConfig.putAlias(context, newId, null);
        } else {
            for (String alias : CoreConfig.getAliases(context)) {
                CoreConfig.removeAlias(context, alias, null);
            }
        }
    }

    /**
     * 通知服务类型
     */
    @Override
    public int getPushType() {
        // Identifies this platform as type 2 in every AliasManager call made here.
        return 2;
    }
}
