package app.core;

import android.net.NetworkInfo;

/**
 * Hears the device go online and offline.
 */
public interface NetworkListener {
    void onConnected(NetworkInfo info);

    void onDisconnected(NetworkInfo info);
}
