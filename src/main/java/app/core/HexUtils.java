/*
 * Converts bytes to uppercase hex text, and parses hex text back into a UTF-8 string.
 */
package app.core;

import java.nio.charset.StandardCharsets;

public class HexUtils {
    static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] buffer, int off, int len) {
        StringBuilder sb = new StringBuilder(2 * len);
        for (int i = 0; i < len; ++i) {
            // Each byte becomes two characters. For example, 0x3A splits into high nibble 3 and
            // low nibble 10, giving "3A". The & 0xff keeps negative bytes within 0..255, so the
            // shift never yields a negative index.
            int b = buffer[off + i] & 0xff;
            sb.append(HEX_DIGITS[b >> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /** Decodes a hex string into the UTF-8 text it holds; null when it holds no hex. */
    public static String decode(String hex) {
        // Returns null for null input, for an odd length, or for any character that is not a hex
        // digit. Character.digit accepts both upper- and lowercase letters.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
