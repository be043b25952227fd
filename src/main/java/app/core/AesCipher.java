/*
 * Encrypts and decrypts bytes with AES in CBC mode and PKCS5 padding, with variants that carry the
 * ciphertext as Base64 text. The overloads funnel inward: string keys and IVs become UTF-8 bytes,
 * byte arrays are cut or padded to 16 bytes and wrapped as a key spec and an IV spec, and only the
 * two SecretKey overloads touch Cipher. Those two let crypto failures propagate, while the outer
 * overloads turn them into a null result.
 */
package app.core;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static byte[] encrypt(SecretKey key, IvParameterSpec iv, byte[] cleartext) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        try {
            // A fresh Cipher is obtained on each call, so no cipher state is shared between calls
            // or threads.
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, iv);
            // Padding rounds the output up to the next multiple of 16 bytes: 5 bytes of input give
            // 16, and exactly 16 give 32.
            return c.doFinal(cleartext);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // All these exceptions are guaranteed not to occur in the normal
            // operation of this method, so if they are raised, it's a bug.
            throw new AssertionError(e);
        }
    }

    @Nullable2
    public static byte[] encrypt(byte[] keyBytes, byte[] ivBytes, byte[] cleartext) {
        try {
            // copyOf fixes the key at 16 bytes, which selects AES-128: a 10-byte key gets six zero
            // bytes appended, and a 20-byte key keeps only its first 16.
            keyBytes = Arrays.copyOf(keyBytes, 16);
            // The IV must match the 16-byte AES block, so it is sized the same way.
            ivBytes = Arrays.copyOf(ivBytes, 16);
            SecretKey key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            return encrypt(key, iv, cleartext);
        } catch (GeneralSecurityException e) {
            // Key, IV and padding failures become null, so callers must check the result.
            return null;
        }
    }

    @Nullable2
    public static byte[] encrypt(String key, String iv, byte[] cleartext) {
        // With UTF-8, a non-ASCII character takes several of the 16 key bytes.
        return encrypt(key.getBytes(Charset.forName("UTF-8")),
                iv.getBytes(Charset.forName("UTF-8")), cleartext);
    }

    @Nullable2
    public static String encryptToBase64(byte[] keyBytes, byte[] ivBytes, byte[] cleartext) {
        keyBytes = Arrays.copyOf(keyBytes, 16);
        ivBytes = Arrays.copyOf(ivBytes, 16);
        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        return encryptToBase64(key, iv, cleartext);
    }

    @Nullable2
    public static String encryptToBase64(String key, String iv, byte[] cleartext) {
        return encryptToBase64(key.getBytes(Charset.forName("UTF-8")),
                iv.getBytes(Charset.forName("UTF-8")), cleartext);
    }

    @Nullable2
    public static String encryptToBase64(String key, String iv, String cleartext) {
        return encryptToBase64(key,iv,cleartext.getBytes(Charset.forName("UTF-8")));
    }

    @Nullable2
    public static String encryptToBase64(SecretKey key, IvParameterSpec iv, byte[] cleartext) {
        try {
            // NO_WRAP gives a single line with no trailing newline; 32 ciphertext bytes become 44
            // characters.
            return Base64.encodeToString(encrypt(key, iv, cleartext), Base64.NO_WRAP);
        } catch (Exception e) {
            // This catches every exception, not only security ones, so any failure yields null.
            return null;
        }
    }

    public static byte[] decrypt(SecretKey key, IvParameterSpec iv, byte[] ciphertext) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, iv);
            // doFinal checks and strips the padding; with a wrong key or IV it usually fails here
            // with BadPaddingException.
            return c.doFinal(ciphertext);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // All these exceptions are guaranteed not to occur in the normal
            // operation of this method, so if they are raised, it's a bug.
            throw new AssertionError(e);
        }
    }

    @Nullable2
    public static byte[] decrypt(String key, String iv, byte[] ciphertext) {
        return decrypt(key.getBytes(Charset.forName("UTF-8")),
                iv.getBytes(Charset.forName("UTF-8")), ciphertext);
    }

    @Nullable2
    public static byte[] decrypt(byte[] keyBytes, byte[] ivBytes, byte[] ciphertext) {
        try {
            keyBytes = Arrays.copyOf(keyBytes, 16);
            ivBytes = Arrays.copyOf(ivBytes, 16);
            SecretKey key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            return decrypt(key, iv, ciphertext);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }


    public static byte[] decryptFromBase64(String key, String iv, String ciphertext) {
        // The Base64 text is decoded first and then takes the string-key path, so decryption
        // failures come back as null.
        return decrypt(key, iv, Base64.decode(ciphertext, Base64.NO_WRAP));
    }
}
