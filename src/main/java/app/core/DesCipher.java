/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding, using a key given as a
 * string and a fixed IV of eight zero bytes, so decryption must use that same IV. The Base64
 * methods wrap the byte methods, and each method returns null instead of throwing when a step
 * fails.
 */
package app.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    private static String transformation = "DESede/CBC/PKCS5Padding";

    public static byte[] encrypt(String key, byte[] indata) {
        byte[] outdata = null;
        try {
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cip = Cipher.getInstance(transformation);
            cip.init(Cipher.ENCRYPT_MODE, sks, iv);
            // PKCS5 padding rounds up to the next eight-byte block, so a 5-byte input gives 8
            // bytes and an 8-byte input gives 16.
            outdata = cip.doFinal(indata);
        } catch (Exception e) {
        }
        return outdata;
    }

    public static byte[] decrypt(String key, byte[] indata) {
        byte[] outdata = null;
        try {
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cip = Cipher.getInstance(transformation);
            cip.init(Cipher.DECRYPT_MODE, sks, iv);
            outdata = cip.doFinal(indata);
        } catch (Exception e) {
        }
        return outdata;
    }

    public static String encryptToBase64(String key, String indata) {
        String outdata = null;
        try {
            byte[] tmpout;
            tmpout = encrypt(key, indata.getBytes());
            outdata = Base64Util.encode(tmpout);
        } catch (Exception e) {
        }
        return outdata;
    }

    public static String decryptFromBase64(String key, String indata) {
        String outdata = null;
        try {
            byte[] tmpout = decrypt(key, Base64Util.decode(indata));
            // If decrypt returned null, building the String throws; the catch below turns that
            // into a null result too.
            outdata = new String(tmpout);
        } catch (Exception e) {
        }
        return outdata;
    }

}
