package app.core;

/**
 * The Codabar symbology's characters and their seven-element patterns (bar, space, ... ; a set bit is a wide element).
 */
final class CodabarPatterns {
    static final char[] CHARS = "0123456789-$:/.+ABCD".toCharArray();

    static final int[] PATTERNS = {
            0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048,
            0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01a, 0x029, 0x00b, 0x00e
    };

    private CodabarPatterns() {
    }

    static boolean contains(char[] chars, char key) {
        if (chars != null) {
            for (char c : chars) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }
}
