package app.core;

public class HexUtils {
    static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] buffer, int off, int len) {
        StringBuilder sb = new StringBuilder(2 * len);
        for (int i = 0; i < len; ++i) {
            int b = buffer[off + i] & 0xff;
            sb.append(HEX_DIGITS[b >> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
