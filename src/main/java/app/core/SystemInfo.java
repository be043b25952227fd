package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/** The game SDK's view of the device: the network it is on and the app it runs in. */
public final class SystemInfo {

    public enum NetworkType {
        NONE, WIFI, MOBILE
    }

    private static Context appContext;

    private SystemInfo() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkName() {
        return getNetworkType(appContext).name().toLowerCase(Locale.US);
    }

    /** The label of the app the SDK runs in. */
    public static String getAppName() {
        return appContext == null ? "" : String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
    }
}
