/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS5 padding. Each public call
 * builds a fresh Cipher through getCipher, so no cipher state is shared between calls. The key
 * bytes are used directly as the AES key.
 */
package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher2 {

    private static final byte[] IV = {};

    /**
     * The key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException. opmode is
     * passed straight to Cipher.init.
     */
    private static Cipher getCipher(byte[] key, int opmode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec sk = new SecretKeySpec(key, "AES");
        IvParameterSpec ivps = new IvParameterSpec(IV);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opmode, sk, ivps);
        return cipher;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 2 is Cipher.DECRYPT_MODE. doFinal throws BadPaddingException when the padding check on
        // the decrypted data fails.
        return getCipher(key, 2).doFinal(data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 1 is Cipher.ENCRYPT_MODE. PKCS5 padding always adds padding, so 20 bytes become 32 and
        // an exact 16 become 32.
        return getCipher(key, 1).doFinal(data);
    }
}
