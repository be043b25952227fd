/* Stand-in for the NetEase ad SDK's triple-DES helper, which cannot be had here. */
package com.netease.ad.tool;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (encrypt, decrypt, encrypt with three 8-byte keys) through the platform's cipher. */
public class DES {
    public byte[] TripleDesEncrypt(byte[] key1, byte[] key2, byte[] key3, byte[] data) throws Exception {
        byte[] key = new byte[24];
        System.arraycopy(key1, 0, key, 0, 8);
        System.arraycopy(key2, 0, key, 8, 8);
        System.arraycopy(key3, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }
}
