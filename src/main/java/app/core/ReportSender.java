/*
 * Stores one value, encrypted with the key from CryptoUtils, in preferences grouped by prefix. An
 * empty prefix, an empty key or a null context skips the call, and the class-level lock serializes
 * writers. Any failure is swallowed.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ReportSender {
    public static synchronized void send(Context context, String prefix, String key, String value) {
        if (StringUtils.isEmpty(prefix) || StringUtils.isEmpty(key) || context == null) return;
        try {
            String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, encrypted);
            PrefsUtil.putStrings(context, prefix, map);
        } catch (Throwable ignored) {
        }
    }
}
