/* Stand-in for the NetEase ad SDK's device information, which cannot be had here. */
package com.netease.ad.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.core.AppContext;

import java.util.Locale;
import java.util.UUID;

/**
 * What the ad requests tell about the device, read from the system. Hardware ids (IMEI, MAC address,
 * IP address) are not handed out and read as "".
 */
public final class DeviceInfo {
    private static String systemUuid;

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    /** The access point the device uses; WAP access points with a proxy are gone from today's networks. */
    public static final class Apn {
        public com.netease.ad.comm.net.Server getProxyServer() {
            return new com.netease.ad.comm.net.Server(android.net.Proxy.getDefaultHost(), "" + android.net.Proxy.getDefaultPort());
        }
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public boolean isWapApn() {
        return false;
    }

    public Apn getApn() {
        return new Apn();
    }

    private static Context context() {
        return AppContext.getContext();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getIMEI() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getIp(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean getWifi(Context context) {
        return isWifi();
    }

    public static WifiInfo getWifiInfo() {
        WifiManager manager = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    public static String getNetWorkType() {
        NetworkInfo info = activeNetwork();
        return info == null || !info.isConnected() ? "none" : isWifi() ? "wifi" : "mobile";
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getSimOperator() == null ? "" : manager.getSimOperator();
    }

    public static String getOperatorName() {
        TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getNetworkOperatorName() == null ? "" : manager.getNetworkOperatorName();
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getOSName() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCPUType() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getAgentType() {
        return "android";
    }

    public static String getAppVersion() {
        try {
            Context context = context();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** A random id made once for this process's ad requests. */
    public static synchronized String getDASystemUUID() {
        if (systemUuid == null) {
            systemUuid = UUID.randomUUID().toString();
        }
        return systemUuid;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
