/*
 * Encrypts and decrypts text with Triple DES and Base64 for transport, and produces hex digests.
 * Each algorithm name, key text, IV text, charset and pattern comes from a
 * ByteStringDecoder.decode call made where it is used, so encrypt and decrypt match only while
 * both decode to the same values. Unlike DesCipher, failures here surface as checked exceptions.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3des加密工具类
 */
public class TripleDesUtil {
    /**
     * Returned for null or empty input, and used as the replacement when stripping the Base64
     * text.
     */
    private static final String EMPTY = "";
    private static final String algorithmName = ByteStringDecoder.decode(new byte[]{});
    private static final String keyName = ByteStringDecoder.decode(new byte[]{});
    private static final String cipherName = ByteStringDecoder.decode(new byte[]{});
    private static final String charsetName = ByteStringDecoder.decode(new byte[]{});
    private static final String ivText = ByteStringDecoder.decode(new byte[]{});

    private static final String keyText = ByteStringDecoder.decode(new byte[]{});

    public static String digestHex(final String indata) {
        // getBytes without a charset uses the platform default, so the digest of non-ASCII text
        // depends on that default.
        byte[] source = indata.getBytes();
        try {
            MessageDigest instance = MessageDigest.getInstance(ByteStringDecoder.decode(new byte[]{}));
            instance.update(source);
            return toHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder(EMPTY);
        for (byte b : bArr) {
            // Masking gives 0..255 and single digits get a leading zero, so byte 10 becomes 0a and
            // byte -1 becomes ff: two characters per byte.
            String hex = Integer.toHexString(b & 0XFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    @Nullable
    public static String encrypt(@Nullable String text) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // TextUtils.isEmpty is true for null too, so null input returns the empty string instead
        // of throwing.
        if (TextUtils.isEmpty(text)) {
            return EMPTY;
        }
        SecretKey key;
        // DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException otherwise; the
        // IV built next must equal the one decrypt builds.
        key = SecretKeyFactory.getInstance(ByteStringDecoder.decode(new byte[]{})).generateSecret(new DESedeKeySpec(ByteStringDecoder.decode(new byte[]{}).getBytes(ByteStringDecoder.decode(new byte[]{}))));

        IvParameterSpec ivSpec = new IvParameterSpec(ByteStringDecoder.decode(new byte[]{}).getBytes(ByteStringDecoder.decode(new byte[]{})));
        Cipher cipher = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}));
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] bytes = cipher.doFinal(text.getBytes(ByteStringDecoder.decode(new byte[]{})));
        // Base64.DEFAULT output breaks lines and ends with a newline; after matches of the decoded
        // pattern are removed, trim drops any trailing whitespace.
        String replaceAll = Base64.encodeToString(bytes, Base64.DEFAULT).replaceAll(ByteStringDecoder.decode(new byte[]{}), EMPTY);

        return replaceAll.trim();
    }

    @Nullable
    public static String decrypt(@Nullable String text) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (TextUtils.isEmpty(text)) {
            return EMPTY;
        }

        // The input is cleaned the same way encrypt cleaned its output before Base64 decoding, so
        // both sides see the same Base64 text.
        String replace = text.replaceAll(ByteStringDecoder.decode(new byte[]{}), EMPTY).trim();
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ByteStringDecoder.decode(new byte[]{}));
        DESedeKeySpec keySpec = new DESedeKeySpec(ByteStringDecoder.decode(new byte[]{}).getBytes(ByteStringDecoder.decode(new byte[]{})));
        SecretKey key = null;
        key = factory.generateSecret(keySpec);
        IvParameterSpec ivSpec = new IvParameterSpec(ByteStringDecoder.decode(new byte[]{}).getBytes(ByteStringDecoder.decode(new byte[]{})));
        Cipher cipher = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}));
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] doFinal = cipher.doFinal(Base64.decode(replace.getBytes(), Base64.DEFAULT));
        // The plaintext bytes are turned back into text with the decoded charset, mirroring how
        // encrypt turned text into bytes.
        return new String(doFinal, ByteStringDecoder.decode(new byte[]{}));
    }
}
