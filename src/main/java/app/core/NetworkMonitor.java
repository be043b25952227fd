/*
 * A single instance registers one receiver on the application context; each connectivity broadcast
 * re-reads the active network and posts a message to a main-looper handler, which is where
 * listeners are told. isConnected answers the same question on demand, even before register.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity broadcasts once {@link #register} ran and tells its listeners, on the main
 * thread, when the device goes online (message 200) or offline (201).
 */
public final class NetworkMonitor {

    private static final NetworkMonitor instance = new NetworkMonitor();

    final List<NetworkListener> listeners = new ArrayList<>();
    private NetworkHandler handler;
    private Context context;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public synchronized void register(Context context) {
        // Only the first register call takes effect; later ones return, whatever context they
        // pass.
        if (this.context != null) {
            return;
        }
        // The application context ties the receiver to the process rather than to the caller's
        // activity.
        this.context = context.getApplicationContext();
        handler = new NetworkHandler(this, Looper.getMainLooper());
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The broadcast's extras are not read; the current active network decides, so
                // online means connected now.
                NetworkInfo info = activeNetwork();
                boolean online = info != null && info.isConnected();
                handler.sendMessage(handler.obtainMessage(online ? 200 : 201, info));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    private NetworkInfo activeNetwork() {
        // Before register, the tracked application is used; with neither, the answer is offline.
        Context c = context != null ? context : ActivityTracker.getApplication();
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
