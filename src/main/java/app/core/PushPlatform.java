package app.core;

import android.content.Context;

/**
 * One push service (JPush, Xiaomi, Huawei) as the push manager {@link AppConfig3} drives it: switched
 * on and off, the account's alias bound to its registration, and the type it reports under.
 */
public interface PushPlatform {

    void enablePush(Context context);

    void disablePush(Context context);

    void setAlias(Context context);

    void unsetAlias(Context context);

    @Nullable
    String getRegId(Context context);

    int getPushType();
}
