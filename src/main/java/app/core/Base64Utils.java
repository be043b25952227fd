package app.core;

import android.util.Base64;

/**
 * Base64 decoding of keys and payloads.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
