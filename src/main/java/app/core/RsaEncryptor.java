/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 data, one cipher block at a
 * time, and joins the outputs. Any failure is logged and the method returns null.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor  {

    private static final String ALGORITHM = "RSA";

    /**
     * 根据Base64编码的X.509公钥数据生成公钥
     */
    private static PublicKey createPublicKey(String transformation, String rsaPublicKeyBase64) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodedBytes = Base64Utils.decode(rsaPublicKeyBase64);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(transformation);
        return keyFactory.generatePublic(keySpec);
    }

    public static byte[] encrypt(String sourceData, String publicKey) {
        PublicKey publicKey1;
        Cipher cipher;
        ByteArrayOutputStream out = null;
        byte[] encryptedData = null;
        try {
            publicKey1 = createPublicKey(ALGORITHM, publicKey);
            // The key is built before the cipher, so a bad key fails before any data is processed.
            cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey1);
            byte[] data = sourceData.getBytes("UTF-8");
            int blockSize = cipher.getBlockSize();
            out = new ByteArrayOutputStream();
            int i = 0;
            while (i < data.length) {
                // Each chunk is the smaller of the remaining bytes and the block size: 250 bytes
                // with a block size of 117 go as 117, 117 and 16.
                int length = data.length - i < blockSize ? data.length - i : blockSize;
                // Each chunk gets its own doFinal, so the outputs are independent ciphertext
                // blocks written back to back.
                byte[] dest = cipher.doFinal(data, i, length);
                out.write(dest);
                i += blockSize;
            }
            encryptedData = out.toByteArray();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            // Closes the stream whether or not encryption succeeded; a close failure is only
            // logged.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
        return encryptedData;
    }
}
