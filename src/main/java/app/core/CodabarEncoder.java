/*
 * Encodes text as a Codabar barcode and returns one boolean per module, where true is a bar.
 * encode first normalises the start and stop guards, then checks the inner characters while
 * summing their widths. It then looks up each character in CodabarPatterns and expands its
 * seven-bit pattern into modules, with a narrow space between characters.
 */
package app.core;

import com.google.zxing.oned.OneDimensionalCodeWriter;

public final class CodabarEncoder extends OneDimensionalCodeWriter {
    private static final char[] guardChars = new char[]{'A', 'B', 'C', 'D'};
    /**
     * Alternative start/stop set; at either end T, N, * and E are encoded as A, B, C and D.
     */
    private static final char[] extendedChars = new char[]{'T', 'N', '*', 'E'};
    /**
     * Inner characters in this set take 10 modules, while digits, '-' and '$' take 9.
     */
    private static final char[] extraChars = new char[]{'/', ':', '+', '.'};
    private static final char guardChar = CodabarEncoder.guardChars[0];

    @Override
    public boolean[] encode(String contents) {
        // Input shorter than two characters is wrapped in A guards, so "" becomes "AA" and "5"
        // becomes "A5A".
        if (contents.length() < 2) {
            contents = guardChar + contents + guardChar;
        } else {
            char firstChar = Character.toUpperCase(contents.charAt(0));
            char lastChar = Character.toUpperCase(contents.charAt(contents.length() - 1));
            boolean startsWithGuard = CodabarPatterns.contains(guardChars, firstChar);
            boolean endsWithGuard = CodabarPatterns.contains(guardChars, lastChar);
            boolean startsWithExtended = CodabarPatterns.contains(extendedChars, firstChar);
            boolean endsWithExtended = CodabarPatterns.contains(extendedChars, lastChar);
            // Both ends must come from the same set, so "A12B" passes and "A12T" throws; text with
            // no guard is wrapped, but a guard at only one end throws.
            if (startsWithGuard) {
                if (!endsWithGuard) {
                    throw new IllegalArgumentException("Invalid start/end guards: " + contents);
                }
            } else if (startsWithExtended) {
                if (!endsWithExtended) {
                    throw new IllegalArgumentException("Invalid start/end guards: " + contents);
                }
            } else {
                if (endsWithGuard || endsWithExtended) {
                    throw new IllegalArgumentException("Invalid start/end guards: " + contents);
                }
                contents = guardChar + contents + guardChar;
            }
        }
        // The 20 covers the two 10-module guards; for "123", wrapped to "A123A", the sum is 20 + 3
        // × 9 = 47.
        int resultLength = 20;
        for (int i = 1; i < contents.length() - 1; i++) {
            if (!Character.isDigit(contents.charAt(i)) && contents.charAt(i) != '-' && contents.charAt(i) != '$') {
                if (!CodabarPatterns.contains(extraChars, contents.charAt(i))) {
                    throw new IllegalArgumentException("Cannot encode : '" + contents.charAt(i) + "'");
                }
                resultLength += 10;
            } else {
                resultLength += 9;
            }
        }
        // One narrow separator sits between each pair of characters, so "A123A" needs 47 + 4 = 51
        // modules.
        boolean[] result = new boolean[resultLength + (contents.length() - 1)];
        int index = 0;
        int position = 0;
        while (index < contents.length()) {
            char c = Character.toUpperCase(contents.charAt(index));
            // Only the first and last positions remap alternate guards; an inner '*' or 'E' has
            // already been rejected by the check above.
            if (index == 0 || index == contents.length() - 1) {
                switch (c) {
                    case '*':
                        c = 'C';
                        break;
                    case 'E':
                        c = 'D';
                        break;
                    case 'N':
                        c = 'B';
                        break;
                    case 'T':
                        c = 'A';
                        break;
                    default:
                        break;
                }
            }
            int code;
            int i = 0;
            while (true) {
                if (i >= CodabarPatterns.CHARS.length) {
                    code = 0;
                    break;
                }
                if (c == CodabarPatterns.CHARS[i]) {
                    code = CodabarPatterns.PATTERNS[i];
                    break;
                }
                i++;
            }
            // Seven elements per character, alternating bar and space; a set bit makes the element twice as wide
            int bit = 0;
            boolean color = true;
            nextElement:
            while (true) {
                int counter = 0;
                while (bit < 7) {
                    result[position] = color;
                    position++;
                    // A clear bit, or a set bit whose second module is already written, ends the
                    // element; restarting at nextElement resets counter, so each set bit yields
                    // exactly two modules of one colour.
                    if ((code >> 6 - bit & 1) == 0 || counter == 1) {
                        color ^= true;
                        bit++;
                        continue nextElement;
                    }
                    counter++;
                }
                // No separator follows the stop character, which matches the length computed
                // above.
                if (index < contents.length() - 1) {
                    result[position] = false;
                    position++;
                }
                index++;
                break;
            }
        }
        return result;
    }
}
