/*
 * Dispatches network state messages on the given looper: what 200 calls onConnected and 201 calls
 * onDisconnected on every listener of the monitor, passing the NetworkInfo carried in obj; other
 * codes are ignored.
 */
package app.core;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

//Message Handler Class
class NetworkHandler extends Handler {
    final NetworkMonitor manager;

    public NetworkHandler(NetworkMonitor manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                // Listeners run while this lock is held, so code that changes manager.listeners
                // must synchronize on the same list.
                synchronized (manager.listeners) {
                    for (final NetworkListener f : manager.listeners) {
                        f.onConnected((NetworkInfo) msg.obj);
                    }
                }
                break;

            case 201:
                synchronized (manager.listeners) {
                    for (NetworkListener f : manager.listeners) {
                        f.onDisconnected((NetworkInfo) msg.obj);
                    }
                }
                break;
        }
    }
}
