package app.core;

import android.util.Base64;

import com.netease.util.PDEEngine;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the app sends the server: under the user's ticket or a key the server handed out
 * (AES under the MD5 of that key, as Base64), or, with no key yet, through the maker's encryption
 * library.
 */
public final class CryptoHelper {

    private CryptoHelper() {
    }

    public static String encrypt(String text) {
        return PDEEngine.encrypt(AppContext.getContext(), text);
    }

    public static String encrypt(String text, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
