package app.core;

/**
 * Told once whether the device is online.
 */
public interface ConnectCallback {
    void onConnected();

    void onDisconnected();
}
