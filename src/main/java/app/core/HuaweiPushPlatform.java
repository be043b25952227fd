package app.core;

import android.app.Application;
import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;

/**
 * Huawei push as a push platform: it connects the HMS agent and registers once HMS hands the app
 * its token (through the Huawei push receiver's {@link #onToken}).
 */
public final class HuaweiPushPlatform implements PushPlatform {
    private final PushStateListener stateListener;
    @Nullable
    private String token;

    HuaweiPushPlatform(PushStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void enablePush(Context context) {
        if (!HMSAgent.init((Application) context.getApplicationContext())) {
            stateListener.onNotRegistered();
        }
    }

    @Override
    public void disablePush(Context context) {
        HMSAgent.destroy();
    }

    @Override
    public void setAlias(Context context) {
        AliasManager.bind(context, token, getPushType());
    }

    @Override
    public void unsetAlias(Context context) {
        AliasManager.unbind(context, token, getPushType());
    }

    @Nullable
    @Override
    public String getRegId(Context context) {
        return token;
    }

    public void onToken(Context context, String token) {
        this.token = token;
        AliasManager.register(context, token, getPushType());
        stateListener.onRegistered();
    }

    @Override
    public int getPushType() {
        return 3;
    }
}
