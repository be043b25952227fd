/*
 * Keeps a context and a TelephonyManager in static fields set by init, which must run before the
 * getters. Until init runs, getNetworkOperator returns null and getDeviceId returns "UNKNOWN".
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class TelephonyUtils {

	private static TelephonyManager telephonyManager;
    private static Context appContext;

	public static String getNetworkOperator() {
        return telephonyManager != null ? telephonyManager.getNetworkOperator() : null;
    }
	
	public static void init(Context context) {
        appContext = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

	public static String getDeviceId() {
		String deviceId = null;
        try {
            if (appContext != null) {
                // The device id is read only when READ_PHONE_STATE is granted. A denied
                // permission, a missing manager, a null id or any exception all end in "UNKNOWN".
                int perm = appContext.getPackageManager().checkPermission(
                    Manifest.permission.READ_PHONE_STATE,
                    appContext.getPackageName()
                );
                if (perm == PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            // 忽略异常，返回 "UNKNOWN"
        }
		
        return deviceId != null ? deviceId : "UNKNOWN";
    }
}
