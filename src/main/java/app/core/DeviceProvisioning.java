/*
 * Reads the system's device-provisioned flag and gives callers its content URI so they can watch
 * it change. It uses Settings.Global from API 17 (JELLY_BEAN_MR1) on and Settings.Secure before
 * that. A single lazily created instance keeps the application context and caches the first
 * nonzero reading.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class DeviceProvisioning {
    private static DeviceProvisioning instance;
    private Context context;
    /**
     * Zero doubles as "not yet read", so getProvisioned has no way to cache a zero result.
     */
    private int provisionedState = 0;

    private DeviceProvisioning(Context context) {
        // Keeps the application context rather than the passed one, because the singleton outlives
        // any single caller's context.
        this.context = context.getApplicationContext();
    }

    public static DeviceProvisioning getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProvisioning(context);
        }
        return instance;
    }

    public boolean hasKnownMarkers() {
        return BuildMarkers.markers.contains("") ||
                BuildMarkers.markers.contains("") ||
                BuildMarkers.markers.contains("");
    }

    @SuppressLint("NewApi")
    public int getProvisioned() {
        // An unprovisioned result (0) is looked up again on every call, while any nonzero result
        // is returned from the cache for the life of the instance.
        if (provisionedState != 0) {
            return provisionedState;
        }
        provisionedState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.DEVICE_PROVISIONED, 0)
                :
                Settings.Secure.getInt(
                        context.getContentResolver(),
                        Settings.Secure.DEVICE_PROVISIONED, 0);

        return provisionedState;
    }

    @SuppressLint("NewApi")
    public Uri getProvisionedUri() {
        // Picks the same table by API level as getProvisioned, so the URI matches the value that
        // method reads.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED)
                :
                Settings.Secure.getUriFor(Settings.Secure.DEVICE_PROVISIONED);
    }
}
