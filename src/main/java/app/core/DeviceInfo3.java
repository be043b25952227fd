/*
 * Gathers what the app needs to know about the device: storage state and volume roots, the current
 * network and wifi connection, the app's version, and identity strings. Most methods only pass
 * their work to DeviceUtils, NetworkUtils, NetworkUtils2, PackageUtils or LogUtils. The few
 * computed here are the storage volume roots, the wifi SSID and address, and the DHCP summary,
 * which share formatIp to turn a packed int address into dotted text. Every method is static and
 * keeps no state, so they can be called in any order.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.netease.eventstatis.util.LogUtils;
import com.netease.util.DeviceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Locale;

/**
 * The device the app runs on: its network, storage, identity and the app's version.
 */
public final class DeviceInfo3 {

    private DeviceInfo3() {
    }

    /** Called when storage is mounted or removed: the cache folder is made again on the storage that is there. */
    public static void init(Context context) {
        // When external storage is not in the MEDIA_MOUNTED state, nothing is done at all, so
        // removing storage leaves no work for this call.
        if (isSdcardMounted()) {
            ensureCacheDir(context);
        }
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The default folder for the app's downloads and cache. */
    public static String getExternalCacheRoot(Context context) {
        return DeviceUtils.getStoragePath(context);
    }

    public static void ensureCacheDir(Context context) {
        DeviceUtils.initStorage(context);
    }

    /** The root of each storage volume that holds a folder of the app. */
    public static HashSet<String> getStorageVolumePaths(Context context) {
        HashSet<String> paths = new HashSet<String>();
        // getExternalFilesDirs can hold null entries for volumes that are not available right now,
        // so these are skipped.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                String path = dir.getPath();
                // For example, "/storage/emulated/0/Android/data/<package>/files" gives
                // "/storage/emulated/0". A path without "/Android/data/", or with it at index 0,
                // is kept whole. The HashSet drops repeated roots.
                int end = path.indexOf("/Android/data/");
                paths.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return paths;
    }

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }

    @Nullable2
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        return NetworkUtils2.getActiveNetworkInfo(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    public static boolean isWifiNetwork(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        // A null ConnectivityManager or no active network gives false. Only a connected network of
        // TYPE_MOBILE counts, so wifi or ethernet also give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** The SSID of the wifi network and the device's address in it. */
    public static String[] getWifiInfo(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // With no wifi manager or no connection info, both the SSID and the address come back as
        // empty strings.
        if (info == null) {
            return new String[]{"", ""};
        }
        // The SSID is stripped of every double quote, and a null SSID becomes "".
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        int ip = info.getIpAddress();
        return new String[]{ssid, ip == 0 ? "" : formatIp(ip)};
    }

    public static String getDhcpInfoString(Context context) throws UnsupportedEncodingException {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = manager == null ? null : manager.getDhcpInfo();
        // With no wifi manager or no DHCP info, the result is an empty string.
        if (info == null) {
            return "";
        }
        return "ip " + formatIp(info.ipAddress) + " gateway " + formatIp(info.gateway)
                + " dns " + formatIp(info.dns1) + " " + formatIp(info.dns2);
    }

    private static String formatIp(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getAppVersion(Context context) {
        return PackageUtils.getVersionName(context);
    }

    public static int getAppVersionNumber(Context context) {
        return PackageUtils.getVersionCode(context);
    }

    public static String getDeviceId(Context context) {
        return LogUtils.getDeviceId(context);
    }

    public static String getDeviceModel() {
        return LogUtils.getDeviceModel();
    }

    public static String getOsVersion() {
        return LogUtils.getOsVersion();
    }

    public static String getScreenResolution(Context context) {
        return LogUtils.getScreenResolution(context);
    }

    public static String getLocaleString() {
        // The default locale's toString form, such as "en_US".
        return Locale.getDefault().toString();
    }
}
