/*
 * Builds encrypted, Base64-encoded JSON payloads that identify the app and device, and derives a
 * device identifier string. Both payload builders put string fields into a JSONObject, encrypt its
 * UTF-8 text with aesEncrypt under the class's fixed key, and encode the result with Base64Codec,
 * returning null if any step throws. getDeviceId picks its source by API level: below M it tries
 * the telephony ID, then the Wi-Fi MAC, then ANDROID_ID unless isEmulator is true, and finally a
 * fixed string; from M on it uses getSerialId.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HardwareIds")
public class DeviceIdentity {

    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String SOURCE_APP_ID_KEY = "sourceAppId";
    private static final String VERSION_KEY = "version";
    private static final String DEVICE_UUID_KEY = "deviceUuid";
    private static final String RELATED_APP_ID_KEY = "relatedAppId";
    private static final String IS_UPDATE_KEY = "isUpdate";



    /**
     * Returns null when JSON building, charset encoding or encryption throws; isUpdate is always
     * the string "0", and the device field comes from getDeviceId on AppContext's context.
     */
    @MayReturnNull
    public static String buildRelatedAppPayload(String relatedAppId, String version) {
        try {
            JSONObject jsonKeyParam = new JSONObject();
            jsonKeyParam.put(RELATED_APP_ID_KEY, relatedAppId);
            jsonKeyParam.put(IS_UPDATE_KEY, "0");
            jsonKeyParam.put(VERSION_KEY, version);
            jsonKeyParam.put(DEVICE_UUID_KEY, getDeviceId(AppContext.getContext()));
            byte[] byteAes = aesEncrypt(jsonKeyParam.toString().getBytes("UTF-8"), AES_KEY.getBytes("UTF-8"));
            String encodeParam = new String(Base64Codec.encode(byteAes));
            return encodeParam;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pipeline as buildRelatedAppPayload, but the app ID and version are read from the
     * context rather than passed in; null on any exception.
     */
    @MayReturnNull
    public static String buildSourceAppPayload() {
        Context context = AppContext.getContext();
        try {
            JSONObject jsonKeyParam = new JSONObject();
            jsonKeyParam.put(SOURCE_APP_ID_KEY, FileUtils.getAppId(context));
            jsonKeyParam.put(VERSION_KEY, DeviceInfo3.getAppVersion(context));
            jsonKeyParam.put(DEVICE_UUID_KEY, getDeviceId(context));
            byte[] byteAes = aesEncrypt(jsonKeyParam.toString().getBytes("UTF-8"), AES_KEY.getBytes("UTF-8"));
            String encodeParam = new String(Base64Codec.encode(byteAes));
            return encodeParam;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cipher.getInstance("AES") takes the provider's default mode and padding; sKey must be 16, 24
     * or 32 bytes, or init throws InvalidKeyException.
     */
    public static byte[] aesEncrypt(byte[] source, byte[] sKey) throws
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = sKey;
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(source);
        return encrypted;
    }

    public static String getDeviceId(@NotNullParam Context context) {
        String deviceId = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 最优先IMEI
            deviceId = getTelephonyDeviceId(context);
            // TextUtils.isEmpty treats both null (no ID) and "" (no permission) as missing, so
            // either case falls through to the MAC address.
            if (!TextUtils.isEmpty(deviceId)) return deviceId;

            // 再次获取其他可替代的设备的唯一ID
            deviceId = getMacAddress2(context);
            if (!TextUtils.isEmpty(deviceId)) return deviceId;

            // On an emulator ANDROID_ID is skipped, so deviceId stays empty and the fixed fallback
            // below applies.
            if (!isEmulator(context)) {
                deviceId = getAndroidId(context);
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "000000000000000";
            }
        } else {
            // From M on, none of the sources above are consulted.
            deviceId = getSerialId(context);
        }
        return deviceId;
    }

    /**
     * 获取IMEI
     *
     * @return null：没有IMEI号；“”：没有权限
     */
    public static String getTelephonyDeviceId(Context context) {
        // Only a SecurityException is turned into "", which getDeviceId treats the same as null.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // 首选方案IMEI
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress2(@NotNullParam Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // Any exception, such as a missing service or missing connection info, yields ""
            // rather than null.
            return manager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmulator(@NotNullParam Context context) {
        // The telephony check compares against the same fixed string that getDeviceId returns as
        // its fallback; the model and brand checks ignore case.
        return "000000000000000".equals(getTelephonyDeviceId(context))
                || Build.MODEL.equalsIgnoreCase("sdk")
                || Build.MODEL.equalsIgnoreCase("google_sdk")
                || Build.BRAND.equalsIgnoreCase("generic");
    }


    public static String getAndroidId(@NotNullParam Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static synchronized String getSerialId(@NotNullParam Context context) {

        // The result starts with two tabs, then ANDROID_ID, a tab and the serial; for example,
        // ANDROID_ID "abc" and serial "XYZ" give "\t\tabc\tXYZ" before encoding.
        String uuid = "\t" + "\t";

        // 得到数字串
        String serial = android.os.Build.SERIAL;
        if (null == serial) {
            serial = "";
        }
        serial = serial.trim();
        // The serial is trimmed and then capped, so a 25-character serial keeps only its first 20
        // characters.
        if (serial.length() > 20) {
            serial = serial.substring(0, 20);
        }

        uuid += Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)
                + "\t" + serial;

        // uuid.getBytes() uses the platform default charset; URL encoding escapes the '+', '/' and
        // '=' characters that Base64 output can contain.
        return URLEncoder.encode(Base64.encodeToString(uuid.getBytes(), Base64.NO_WRAP));
    }
}
