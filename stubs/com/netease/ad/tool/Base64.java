/* Stand-in for the NetEase ad SDK's Base64 helper, which cannot be had here. */
package com.netease.ad.tool;

/**
 * Base64 without line breaks, through Android's own coder.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
