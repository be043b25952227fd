package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Says whether a download of some size may run on the network there is now: 0 on wifi, 2 on a
 * mobile network (the screens ask the user before they start a download there), 3 with no network.
 */
public class NetworkPolicy {

    private static final NetworkPolicy INSTANCE = new NetworkPolicy();

    public static NetworkPolicy getInstance() {
        return INSTANCE;
    }

    public int evaluate(long contentLength) {
        Context context = AppContext.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 3;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        return 2;
    }
}
