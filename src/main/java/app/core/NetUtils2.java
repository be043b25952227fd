/*
 * Static networking helpers: switching manifest components on or off, checking for a connected
 * network, and building a key-sorted, percent-encoded query string with an optional hex digest
 * appended. buildQuery sorts the parameters, passes each key and value through urlEncode, and
 * urlEncode delegates to percentEncode. percentEncode decides what to escape with isUnreserved and
 * writes hex digits from the HEX_DIGITS table. The class holds no mutable state.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 网络工具类
 *
 */

class NetUtils2 {

    /**
     * percentEncode indexes this table with a nibble from 0 to 15, so it must hold at least 16
     * characters.
     */
    private static final char[] HEX_DIGITS = ByteStringDecoder.decode(new byte[]{}).toCharArray();

    /**
     * 设置ComponentName的组件启用状态
     *
     * @param context    Context
     * @param enabled    true启用  false-禁用
     * @param components ComponentName(class)
     */
    static void setComponentsEnabled(@NonNull Context context, boolean enabled, @NonNull Class<?>[] components) {
        // An empty array changes nothing, so the package manager is never fetched.
        if (components.length == 0) {
            return;
        }
        // Any exception, such as one for a class that is not a declared component, is swallowed.
        // Components handled before the failing one keep their new state.
        try {
            final PackageManager pm = context.getPackageManager();
            final int newState;
            if (enabled) {
                newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                for (Class<?> component : components) {
                    // DONT_KILL_APP changes each component's state without stopping the running
                    // process.
                    pm.setComponentEnabledSetting(new ComponentName(context, component), newState, PackageManager.DONT_KILL_APP);
                }
            } else {
                newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                for (Class<?> component : components) {
                    pm.setComponentEnabledSetting(new ComponentName(context, component), newState, PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. A missing service, no
     * active network, or any exception gives false.
     */
    static boolean isNetworkConnected(@NonNull Context context) {
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                isNetworkAvailable = true;
            }
        } catch (Exception ex) {
            // ignore
        }
        return isNetworkAvailable;
    }

    /**
     * Entries are written in key order, and entries with a null or empty key are skipped. A null
     * value is written as an empty value. When secretKey is non-empty, a hex digest of the joined
     * parameters with the key appended is added to the result.
     */
    static String buildQuery(@NonNull Map<String, String> params, @Nullable2 String secretKey) {
        // A SortedMap keeps its own ordering. Any other map is copied into a TreeMap so the output
        // order is stable, for example {b=2, a=1} is written a first, then b.
        if (!(params instanceof SortedMap)) {
            params = new TreeMap<>(params);
        }
        StringBuilder rawParams = new StringBuilder(256);
        String key;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            final String value = entry.getValue();
            rawParams.append(urlEncode(key));
            rawParams.append("");
            rawParams.append(value != null ? urlEncode(value) : "");
            rawParams.append("");
        }
        // len is read before the deletion, so the check below uses the length before the last
        // character is removed. It is zero only when no entry had a non-empty key.
        int len = rawParams.length();
        if (len > 0) {
            // drop the trailing separator
            rawParams.deleteCharAt(len - 1);
        }
        if (len == 0) {
            return "";
        }

        // append sign info
        if (!TextUtils.isEmpty(secretKey)) {
            final String rawParamsStr = rawParams.toString();
            // The secret key is joined to the parameter string with nothing between them before
            // hashing.
            final String dataToDigest = rawParamsStr + secretKey;
            final String digest = HexEncoder.encode(dataToDigest);
            return rawParamsStr + ByteStringDecoder.decode(new byte[]{}) + digest;
        }

        // Without a secret key, the joined parameters are returned with no digest.
        return rawParams.toString();
    }

    @Nullable2
    private static String urlEncode(String query) {
        return percentEncode(query, null);
    }

    /**
     * Copies runs of unreserved characters as they are and replaces each run of other characters
     * with the %XX form of its UTF-8 bytes. The builder is created only when the first escape is
     * found, so input that needs no escaping is returned as the same instance. Null input returns
     * null.
     */
    private static String percentEncode(String value, @Nullable2 String safe) {
        if (value == null) {
            return null;
        }
        final int maxIndex = value.length();
        StringBuilder encoded = null;
        int oldStartIndex = 0;
        while (oldStartIndex < maxIndex) {
            // Find next character needing escapement
            int gapStartIndex = oldStartIndex;
            while (gapStartIndex < maxIndex) {
                if (!isUnreserved(value.charAt(gapStartIndex), safe)) {
                    break;
                }
                gapStartIndex++;
            }
            if (gapStartIndex == maxIndex) {
                if (oldStartIndex == 0) {
                    // Nothing has been escaped yet, so the input is returned without copying.
                    return value;
                }
                return encoded.append(value, oldStartIndex, maxIndex).toString();
            }

            // Found character that needs escapement, create string builder
            if (encoded == null) {
                encoded = new StringBuilder();
            }
            if (gapStartIndex > oldStartIndex) {
                encoded.append(value, oldStartIndex, gapStartIndex);
            }
            // Consecutive escapable characters are grouped into one substring, so a surrogate pair
            // reaches the UTF-8 conversion whole.
            int gapEndIndex = gapStartIndex + 1;
            while (gapEndIndex < maxIndex) {
                if (isUnreserved(value.charAt(gapEndIndex), safe)) {
                    break;
                }
                gapEndIndex++;
            }
            String toEncode = value.substring(gapStartIndex, gapEndIndex);
            try {
                byte[] utf8Bytes = toEncode.getBytes(Charsets.UTF8);
                for (byte utf8Byte : utf8Bytes) {
                    encoded.append('%');
                    // Masking with 0xf0 before shifting stops the sign of negative bytes from
                    // spreading. For example, byte 0xC3 (-61) gives indices 12 and 3.
                    encoded.append(HEX_DIGITS[(utf8Byte & 0xf0) >> 4]);
                    encoded.append(HEX_DIGITS[utf8Byte & 0xf]);
                }
            } catch (Exception e) {
                // The conversion is not expected to fail, so any exception is rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
            oldStartIndex = gapEndIndex;
        }

        // Reached when the input is empty or ends with escaped characters. encoded is null only in
        // the empty case.
        return encoded != null ? encoded.toString() : value;
    }

    /**
     * ASCII letters and digits are always unreserved, and so is any character in safe. urlEncode
     * passes null for safe, so only the fixed set applies there.
     */
    private static boolean isUnreserved(char ch, @Nullable2 String safe) {
        return ch >= 'A' && ch <= 'Z' ||
                ch >= 'a' && ch <= 'z' ||
                ch >= '0' && ch <= '9' ||
                "".indexOf(ch) != -1 ||
                safe != null && safe.indexOf(ch) != -1;
    }
}
