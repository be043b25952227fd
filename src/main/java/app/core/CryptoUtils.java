/*
 * Turns a key string into a 16-byte AES key and uses it to encrypt or decrypt UTF-8 text, passing
 * the bytes through Base64. getKey supplies the package name as that key string, and each call
 * builds a fresh cipher, so no state is shared.
 */
package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the security settings keep in preferences: AES under a key made from the
 * app's package name, as Base64 text.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String getKey() {
        return AppContext.getContext().getPackageName();
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The SHA-256 digest is 32 bytes and only the first 16 are used, so the cipher is AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }

    public static String encrypt(String key, String value) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Padding rounds the data up to whole 16-byte blocks, so a 5-byte value becomes 16 bytes,
        // which is 24 Base64 characters.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String value) throws Exception {
        // Decrypting needs the same key string that encrypted the value. Text that isn't Base64,
        // or that was made under another key, makes this throw.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
