package app.core;

import android.content.Context;

/** Which push platform this device uses (2 Xiaomi, 3 Huawei, 6 JPush), and the one to fall back on. */
public interface ChannelProvider {

    int getDefaultChannel();

    int getChannel(Context context);
}
