/*
 * Computes HMAC-SHA256 or HMAC-MD5 through the JDK Mac API. The String variants encode key and
 * data as UTF-8 and return hex through HashUtil, while the byte variants return the raw digest.
 * All four public methods go through one private helper.
 */
package app.core;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 and HMAC-MD5 helpers.
 */
public class HmacUtils {

    private static final String SHA256_ALGORITHM = "HmacSHA256";
    private static final String MD5_ALGORITHM = "HmacMD5";

    public static String hmacSha256Hex(String key, String data) {
        byte[] bytes = hmacSha256(key.getBytes(Charset.forName("UTF-8")), data.getBytes(Charset.forName("UTF-8")));
        return HashUtil.toHex(bytes);
    }

    public static byte[] hmacSha256(byte[] key, byte[] data) {
        return hmac(SHA256_ALGORITHM, key, data);
    }

    public static String hmacMd5Hex(String key, String data) {
        byte[] bytes = hmacMd5(key.getBytes(Charset.forName("UTF-8")), data.getBytes(Charset.forName("UTF-8")));
        return HashUtil.toHex(bytes);
    }

    public static byte[] hmacMd5(byte[] key, byte[] data) {
        return hmac(MD5_ALGORITHM, key, data);
    }

    private static byte[] hmac(String algorithm, byte[] key, byte[] data) {
        Mac mac;
        try {
            mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {
            // A missing algorithm is rethrown as an unchecked AssertionError, so callers never
            // handle a checked exception.
            throw new AssertionError(ex);
        }
        // A null key makes SecretKeySpec throw IllegalArgumentException, which is not caught here.
        SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
        try {
            // A new Mac is created on every call, so calls on different threads share no state.
            mac.init(signingKey);
            return mac.doFinal(data);
        } catch (InvalidKeyException ex) {
            throw new AssertionError(ex);
        }
    }
}
