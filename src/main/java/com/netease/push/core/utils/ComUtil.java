/*
 * Static helpers for the push SDK that read the package version, manifest meta-data and
 * BuildConfig fields, pull single fields out of JSON text, and produce device identifiers. The
 * device id and auth id are cached in memory in PushConfig and also persisted, in preferences or
 * AuthIdStore, so the slower lookups run only while the cached value is empty. The MAC helpers try
 * the Wi-Fi service first and fall back to scanning network interfaces. Most helpers catch their
 * exceptions and return null, 0, an empty string or their input instead.
 */
package com.netease.push.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.push.core.PushConfig;
import com.netease.push.core.auth.AuthIdStore;
import com.netease.push.core.base.ContextProvider;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ComUtil {

    /**
     * Get the version of current package.
     *
     * @param context Context.
     * @return The format is the versionName set in gradle. <br>
     * Return null if the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Get the version of current package.
     *
     * @param context Context.
     * @return The format is the versionCode set in gradle. <br>
     * Return null if the package info cannot be read.
     */
    public static String getVersionCode(Context context) {
        String version = null;
        try {
            // Concatenating with the empty string turns the int versionCode into text, so 42
            // becomes "42"; null is returned only when the package lookup fails.
            version = "" + context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * get meta data value by name
     *
     * @param context
     * @param name
     * @return matched value
     */
    public static String getMetaDataValue(Context context, String name) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // metaData is null when the manifest declares no meta-data, and Bundle.getString also
            // yields null for a missing key or a value stored as another type, such as a number.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getJSONStringField(String obj, String field) {
        try {
            // Empty JSON text or an empty field name returns null without parsing. A missing field
            // gives the empty string from optString, and text that is not a JSON object also
            // returns null.
            if (TextUtils.isEmpty(obj) || TextUtils.isEmpty(field)) {
                return null;
            }

            JSONObject objObj = new JSONObject(obj);
            return objObj.optString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static long getJSONLongField(String obj, String field) {
        try {
            // Empty input, invalid JSON, or a missing or non-numeric field all give 0, so a
            // failure cannot be told apart from a stored 0.
            if (TextUtils.isEmpty(obj) || TextUtils.isEmpty(field)) {
                return 0;
            }

            JSONObject objObj = new JSONObject(obj);
            return objObj.optLong(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int getJSONIntField(String obj, String field) {
        try {
            if (TextUtils.isEmpty(obj) || TextUtils.isEmpty(field)) {
                return 0;
            }

            JSONObject objObj = new JSONObject(obj);
            return objObj.optInt(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Get the device ID.
     */
    public static String getDeviceId() {

        // Lookup order is the PushConfig value, then the saved preference, then an id built from
        // telephony data when PrivacyUtil allows it, then ANDROID_ID. Any computed value is
        // written to both PushConfig and preferences, so later calls stop at an earlier step.
        String id = PushConfig.getDeviceId();

        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        //read from prefs
        String pidInPrefs = PrefsUtil.getString(ContextProvider.getContext(),
                "com.netease.push.deviceid", "");
        if (!TextUtils.isEmpty(pidInPrefs)) {
            PushConfig.setDeviceId(pidInPrefs);
            return pidInPrefs;
        }

        if (PrivacyUtil.canReadDeviceId()) {
            //Get device id through basic infomation
            try {
                final TelephonyManager tm = (TelephonyManager) ContextProvider.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

                final String tmDevice, tmSerial, androidId;
                // Prefixing with the empty string turns a null result into the text "null", so
                // hashCode never sees null. Any exception here, such as a missing permission,
                // skips to the ANDROID_ID fallback.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
                androidId = "" + Settings.Secure.getString(
                    ContextProvider.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

                // The high 64 bits are the androidId hash. The low 64 bits are the device id hash
                // shifted left 32 bits, ORed with the SIM serial hash. The same three inputs
                // always give the same UUID string.
                UUID deviceUuid = new UUID(
                    androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                String deviceId = deviceUuid.toString();

                PushConfig.setDeviceId(deviceId);

                //save to prefs
                PrefsUtil.putString(ContextProvider.getContext(),
                        "com.netease.push.deviceid", deviceId);

                return deviceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //try android id
        try {
            // This step runs when privacy rules forbid the telephony ids or reading them threw.
            // ANDROID_ID is stored and returned as is, and null is returned if this step throws.
            String androidId = Settings.Secure.getString(
                ContextProvider.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

            PushConfig.setDeviceId(androidId);

            //save to prefs
            PrefsUtil.putString(ContextProvider.getContext(),
                    "com.netease.push.deviceid", androidId);

            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getMacAddress() {

        String macAddress = "";

        try {
            macAddress = getMacAddressLegacy();
            // The legacy lookup can return the fixed placeholder 02:00:00:00:00:00 instead of a
            // real address, and only in that case is the wlan0 interface read.
            if (TextUtils.equals(macAddress, "02:00:00:00:00:00")) {
                macAddress = getWlanAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    public static String getMacAddressLegacy() {

        String mac = "";

        // Without ACCESS_WIFI_STATE, or when the service or connection info is missing or throws,
        // the result stays the empty string.
        if (checkPermission(ContextProvider.getContext(),
            Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                WifiManager mngr;
                mngr = (WifiManager)
                    ContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);

                if (mngr != null) {
                    WifiInfo wInfo;
                    wInfo = mngr.getConnectionInfo();
                    if (wInfo != null) {
                        mac = wInfo.getMacAddress();
                    }
                }
            } catch (Exception e) {
            }
        }
        return mac;
    }

    public static boolean checkPermission(Context context, String permission) {
        try {
            // Any exception from the permission check counts as not granted.
            return context.checkCallingOrSelfPermission(
                permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getWlanAddress() {
        try {
            Enumeration<NetworkInterface> interfaces;
            interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                NetworkInterface nic = interfaces.nextElement();
                // Only the interface named wlan0 is used. If it reports no hardware address, the
                // scan moves on and ends with the empty string.
                if (TextUtils.equals(nic.getName(), "wlan0")) {
                    byte[] macBytes = nic.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }

                    StringBuilder sb = new StringBuilder();
                    // Each byte becomes two upper-case hex digits plus a colon. For example, bytes
                    // 0x0A and 0xF3 give "0A:F3:", and removing the trailing colon leaves "0A:F3".
                    for (byte b : macBytes) {
                        sb.append(String.format("%02X:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    return sb.toString();
                }
            }
        } catch (SocketException e) {
        }
        return "";
    }

    public static String getAuthId() {
        // AuthIdStore is read only while the cached value is empty, so an empty stored id means
        // the store is read again on every call.
        if (!TextUtils.isEmpty(PushConfig.getAuthId())) {
            return PushConfig.getAuthId();
        }

        PushConfig.setAuthId(AuthIdStore.load(ContextProvider.getContext()));
        return PushConfig.getAuthId();
    }

    public static void setAuthId(String authId) {
        // Updating the in-memory copy and AuthIdStore together lets getAuthId return the new value
        // without reloading it.
        PushConfig.setAuthId(authId);
        AuthIdStore.save(ContextProvider.getContext(), authId);
    }

    public static Object getBuildConfigValue(Context context, String fieldName) {
        try {
            // Reflection reads a public field from the class named after the package plus
            // .BuildConfig. A missing class, a missing field or a non-static field ends in null.
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getOriginalContentIfExist(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            JSONObject dataObj = new JSONObject(content);
            // Only a JSON object containing wenmanOriginalContent is replaced by that field's
            // string; other JSON and non-JSON text come back unchanged.
            if (dataObj.has("wenmanOriginalContent")) {
                content = dataObj.getString("wenmanOriginalContent").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }
}
