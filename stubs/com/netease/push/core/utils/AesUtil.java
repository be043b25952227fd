/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.utils;

/** The AES key and IV the push SDK uses for its payloads, set by the app. */
public final class AesUtil {
    private static String key;
    private static String ivParameter;

    private AesUtil() {
    }

    public static void setKey(String aesKey) {
        key = aesKey;
    }

    public static void setIvParameter(String iv) {
        ivParameter = iv;
    }
}
