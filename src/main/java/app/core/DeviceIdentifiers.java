/*
 * Reads several device identifiers through static methods: a telephony device ID, the
 * secure-settings Android ID, a network hardware address, the subscriber ID, and a UUID built from
 * build properties. The device ID and Android ID are looked up in order: a static field, then the
 * persisted DeviceIdCache.store, then the platform, and results are written back to both. The
 * hardware address is computed once and then held in a static field for the life of the process.
 * Permission names, service names, property keys and fallback values all come from
 * ByteStringDecoder.decode.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.UUID;

import kotlin.random.Random;

public final class DeviceIdentifiers {

    /**
     * Process-wide copy of the last getDeviceId result; only a non-empty value makes later calls
     * return early.
     */
    @Nullable2
    private static String cachedImei;

    @Nullable2
    private static String cachedAndroidId;

    private static final String DECODED_CONSTANT = ByteStringDecoder.decode(new byte[]{});

    private static final String[] ignoredImeis = new String[]{};
    private static final String[] ignoredAndroidIds = new String[]{};
    private static final String[] ignoredMacs = new String[]{};

    /**
     * Written only by getMacAddress and never reset; once non-null, even as an empty string, it is
     * returned without any lookup.
     */
    private static String cachedMacAddress = null;

    /**
     * Case-insensitive membership test; a null argument matches no entry, because
     * equalsIgnoreCase(null) is false.
     */
    public static boolean isNotInIgnoredImeis(@Nullable String imei){
        for (String ignorableImei: ignoredImeis) {
            if(ignorableImei.equalsIgnoreCase(imei))
                return false;
        }

        return true;
    }

    public static boolean isNotInIgnoredAndroidIds(@Nullable String androidId){
        for (String ignorableAndroidId: ignoredAndroidIds) {
            if(ignorableAndroidId.equalsIgnoreCase(androidId))
                return false;
        }

        return true;
    }

    public static boolean isNotInIgnoredMacs(@Nullable String macAddress){
        for (String ignorableMacAddress: ignoredMacs) {
            if(ignorableMacAddress.equalsIgnoreCase(macAddress))
                return false;
        }

        return true;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Nullable2
    public static String getDeviceId(@Nullable Context context){
        // An empty or null cache counts as absent, so a device with no ID queries the store again
        // on every call.
        if(!TextUtils.isEmpty(cachedImei)){
            return cachedImei;
        }

        String imei = DeviceIdCache.store.getImei();

        // The telephony service is asked only when the store has nothing and the decoded
        // permission is granted; context itself is only dereferenced inside this branch.
        if (TextUtils.isEmpty(imei) && PermissionUtils.checkPermission(context, ByteStringDecoder.decode(new byte[]{})) == PackageManager.PERMISSION_GRANTED){
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        }

        if(!TextUtils.isEmpty(imei)){
            // An ID made of one repeated character, e.g. "000000000000000", is not persisted and
            // is replaced by a decoded fallback; an ID with varying characters is saved to the
            // store.
            if (hasVaryingChars(imei)){
                DeviceIdCache.store.setImei(imei);
            }else{
                imei = ByteStringDecoder.decode(new byte[]{});
            }
        }

        // The result is cached even when null or empty, but the early return above ignores such
        // values.
        cachedImei = imei;
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(@Nullable Context context){
        if(!TextUtils.isEmpty(cachedAndroidId)){
            return cachedAndroidId;
        }

        String androidId = DeviceIdCache.store.getAndroidId();
        // Unlike getDeviceId, there is no permission check or value filter; whatever the secure
        // setting returns is persisted, and context must be non-null on this path.
        if(TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), ByteStringDecoder.decode(new byte[]{}));
            DeviceIdCache.store.setAndroidId(androidId);
        }

        cachedAndroidId = androidId;
        return androidId;
    }

    @Nullable
    @SuppressLint({"HardwareIds", "CatchAndPrintStackTrace"})
    public static synchronized String getMacAddress(Context context) {
        // Any exception below is swallowed, leaving cachedMacAddress with whatever it held at that
        // moment.
        try {
            if (cachedMacAddress != null) {
                return cachedMacAddress;
            }
            if (context != null) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo != null) {
                        cachedMacAddress = wifiInfo.getMacAddress();
                        // The Wi-Fi value is returned only when it differs from a decoded value;
                        // otherwise the lookup falls through, with cachedMacAddress still holding
                        // the Wi-Fi value.
                        if (!ByteStringDecoder.decode(new byte[]{}).equals(cachedMacAddress)) {
                            return cachedMacAddress;
                        }
                    }
                }
            }
            // The interface name comes from a decoded system property, with a decoded default when
            // that property is empty.
            String wifiInterface = SystemPropertiesReader.getProperty(ByteStringDecoder.decode(new byte[]{}));
            if (TextUtils.isEmpty(wifiInterface)) {
                wifiInterface = ByteStringDecoder.decode(new byte[]{});
            }
            // The result of HashUtil.hash on the interface name wrapped in two decoded strings is
            // tried next; an empty result after trim leads to the interface scan.
            cachedMacAddress = HashUtil.hash(ByteStringDecoder.decode(new byte[]{}) + wifiInterface + ByteStringDecoder.decode(new byte[]{})).trim();
            if (TextUtils.isEmpty(cachedMacAddress)) {
                // Fall back to the hardware address of the matching network interface
                try {
                    Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                    while (enumeration.hasMoreElements()) {
                        NetworkInterface networkInterface = enumeration.nextElement();
                        // Every matching interface is visited, so a later match overwrites an
                        // earlier one; a match with no hardware address ends the scan.
                        if (networkInterface.getName().equalsIgnoreCase(wifiInterface)) {
                            byte[] hardwareAddress = networkInterface.getHardwareAddress();
                            if (hardwareAddress == null) {
                                break;
                            }
                            StringBuilder localStringBuilder = new StringBuilder();
                            for (byte b : hardwareAddress) {
                                // Each byte is formatted with a decoded pattern, and the last
                                // character appended is then dropped.
                                localStringBuilder.append(String.format(ByteStringDecoder.decode(new byte[]{}), b));
                            }
                            if (localStringBuilder.length() > 0) {
                                localStringBuilder.deleteCharAt(localStringBuilder.length() - 1);
                            }
                            cachedMacAddress = localStringBuilder.toString();
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
            // Last resort: the value of another decoded system property.
            if (TextUtils.isEmpty(cachedMacAddress)) {
                cachedMacAddress = SystemPropertiesReader.getProperty(ByteStringDecoder.decode(new byte[]{}));
            }
        } catch (Exception e) {
        }
        // Null becomes the empty string, which the non-null check then returns for the rest of the
        // process.
        if (cachedMacAddress == null){
            cachedMacAddress = "";
        }
        return cachedMacAddress;

    }

    /**
     * Returns true only if some character differs from the first, e.g. "1111" gives false and
     * "1121" true; null, empty and one-character strings give false.
     */
    private static boolean hasVaryingChars(String deviceId) {
        if (deviceId != null && deviceId.length() != 0) {
            char c = deviceId.charAt(0);

            for(int i = 1; i < deviceId.length(); ++i) {
                if(c != deviceId.charAt(i)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Nullable
    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Context context) {
        // Every failure path (permission not granted, no service, null ID, SecurityException)
        // yields "" rather than null.
        if (PermissionUtils.checkPermission(context, ByteStringDecoder.decode(new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            return "";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));
            if (telephonyManager == null){
                return "";
            }

            try {
                String subscriberId = telephonyManager.getSubscriberId();
                if (subscriberId == null){
                    return "";
                }
                return subscriberId;
            } catch (SecurityException e) {
            }
        }

        return "";
    }

    @Nullable
    public static String getUniqueId(Context context){
        // Java string concatenation turns a null Android ID into the text "null" here.
        String buildId=
                getAndroidId(context) +
                Build.FINGERPRINT +
                Build.VERSION.SDK_INT +
                Build.CPU_ABI +
                Build.BRAND +
                Build.MODEL;

        String buildId2;

        // On API 26 and above with the decoded permission, the hardware serial is appended, so
        // repeated calls give the same UUID. Otherwise a random long in [2147483647,
        // Long.MAX_VALUE) is appended, and each call yields a different UUID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PermissionUtils.checkPermission(context, ByteStringDecoder.decode(new byte[]{})) == PackageManager.PERMISSION_GRANTED) {
            buildId2 = buildId + Build.getSerial();
        } else {
            buildId2 = buildId + Random.Default.nextLong(2147483647L, Long.MAX_VALUE);
        }

        // nameUUIDFromBytes makes a name-based UUID, so the same text in the platform default
        // charset always maps to the same string.
        return UUID.nameUUIDFromBytes(buildId2.getBytes(Charset.defaultCharset())).toString();
    }
}
