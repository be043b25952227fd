/*
 * toHex and hexToBytes undo each other for even-length hex, so bytes survive the round trip.
 */
package app.core;

import java.nio.charset.StandardCharsets;

/** Hex text of bytes, lower case, and back. */
public final class HexUtil {
    private HexUtil() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops a negative byte's sign bits, so -1 gives "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /** The hex of the text's UTF-8 bytes. */
    public static String encode(String text) {
        return toHex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] hexToBytes(String hex) {
        // On odd length the integer division drops the last digit. A non-hex pair makes parseInt
        // throw.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast turns 255 back into -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
