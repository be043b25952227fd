// Stand-in for the maker's PDE engine (com.netease.util.PDEEngine), the native library that
// encrypts the saved account's secrets. It can't be had; this one encrypts with AES under a key
// made from the app's package name, so that what encrypt (a) writes, decrypt (b) reads back.
package com.netease.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PDEEngine {

    private PDEEngine() {
    }

    public static String encrypt(Context context, String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] out = cipher(context, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(Context context, String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] out = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String a(Context context, String plain) {
        return encrypt(context, plain);
    }

    public static String b(Context context, String encrypted) {
        return decrypt(context, encrypted);
    }

    private static Cipher cipher(Context context, int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
        return cipher;
    }
}
