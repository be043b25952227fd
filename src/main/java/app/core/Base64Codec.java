package app.core;

import android.util.Base64;

/**
 * Base64 of bytes as bytes, on one line (the paths the file lists give, the device parameters).
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
