package app.core;

/**
 * Hex text of bytes.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** The text of the file at that path (a device's address under /sys), empty when it can't be read. */
    public static String hash(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)));
        } catch (java.io.IOException | RuntimeException e) {
            return "";
        }
    }
}
