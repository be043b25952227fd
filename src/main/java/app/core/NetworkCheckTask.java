/*
 * Runnable that checks NetworkMonitor once and reports connected or disconnected to the callback.
 */
package app.core;

class NetworkCheckTask implements Runnable {
    final ConnectCallback callback;

    NetworkCheckTask(ConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (NetworkMonitor.getInstance().isConnected()) {
            callback.onConnected();
        } else {
            callback.onDisconnected();
        }
    }
}
