package app.core;

import java.util.Arrays;

public final class TextEncoder {

    static final int MODE_ASCII = 0;
    static final int MODE_C40 = 1;
    static final int MODE_TEXT = 2;
    static final int MODE_X12 = 3;
    static final int MODE_EDIFACT = 4;
    static final int MODE_BASE256 = 5;

    static final char PAD_CHAR = 0xfe;
    static final char LATCH_C40 = 230;
    static final char LATCH_TEXT = 231;
    static final char LATCH_X12 = 235;
    static final char LATCH_EDIFACT = 238;
    private static final char LATCH_BASE256 = 236;
    static final char LATCH_EDIFACT_CHAR = 239;
    static final char LATCH_UNUSED_F0 = 240;
    private static final char LATCH_UNUSED_ED = 237;

    static final char END_MARKER = 254;

    private TextEncoder() {
    }

    private static final char FIRST_PAD = (char) 129;

    private static char randomizePadChar(final char padChar, final int offset) {
        final int shift = offset * 149 % 253 + 1;
        final int ss = padChar + shift;
        final int res = ss <= 254 ? ss : ss - 254;
        return (char) res;
    }

    public static String encode(final String text) {
        return encodeWithOptions(text, ShapeHint.FORCE_NONE, null, null);
    }

    private static final String MACRO_05_PREFIX = "";
    private static final String MACRO_05_SUFFIX = "";

    private static final String MACRO_06_SUFFIX = "";

    public static String encodeWithOptions(final String text, final ShapeHint type, final IntPair2 minSize,
                                           final IntPair2 maxSize) {
        final CountingCallback[] enc = {
                new ExtendedCharEncoder(),
                new C40Encoder(),
                new TextModeEncoder(),
                new X12Encoder(),
                new EdifactEncoder(),
                new AsciiEncoder()
        };
        final CharScanner ecc = new CharScanner(text);
        ecc.setMode(type);
        ecc.setMarks(minSize, maxSize);

        if (text.startsWith(MACRO_05_PREFIX) && text.endsWith(MACRO_05_SUFFIX)) {
            ecc.appendChar(LATCH_BASE256);
            ecc.setTailLength(2);
            ecc.position += 7;
        } else if (text.startsWith(MACRO_06_SUFFIX) && text.endsWith(MACRO_06_SUFFIX)) {
            ecc.appendChar(LATCH_UNUSED_ED);
            ecc.setTailLength(2);
            ecc.position += 7;
        }

        int ni = MODE_ASCII;
        while (ecc.hasMore()) {
            enc[ni].setCallback(ecc);
            if (ecc.getMark() >= 0) {
                ni = ecc.getMark();
                ecc.clearMark();
            }
        }
        int len = ecc.getOutputLength();
        ecc.flushOutput();
        final int rest = ecc.getLookahead().remaining();

        if (len < rest && ni != MODE_ASCII && ni != MODE_BASE256) {
            ecc.appendChar(PAD_CHAR);
        }

        // fill the remaining capacity with pad characters
        final StringBuilder result = ecc.getOutput();
        if (result.length() < rest) {
            result.append(FIRST_PAD);
        }
        while (result.length() < rest) {
            result.append(randomizePadChar(FIRST_PAD, result.length() + 1));
        }

        return ecc.getOutput().toString();
    }

    static int selectEncodingMode(final CharSequence msg, final int startpos, final int current) {
        if (startpos >= msg.length()) {
            return current;
        }
        float[] charCounts;
        if (current == MODE_ASCII) {
            charCounts = new float[]{0, 1, 1, 1, 1, 1.25f};
        } else {
            charCounts = new float[]{1, 2, 2, 2, 2, 2.25f};
            charCounts[current] = 0;
        }

        int idx = 0;
        // look ahead char by char, adding up the estimated cost of each mode
        while (true) {
            // end of message reached: pick the cheapest mode
            if (startpos + idx == msg.length()) {
                final byte[] weights = new byte[6];
                final int[] minimums = new int[6];
                final int min = findMinCost(charCounts, minimums, Integer.MAX_VALUE, weights);
                final int minCount = sumCounts(weights);

                if (minimums[MODE_ASCII] == min) {
                    return MODE_ASCII;
                }
                if (minCount == 1 && weights[MODE_BASE256] > 0) {
                    return MODE_BASE256;
                }
                if (minCount == 1 && weights[MODE_EDIFACT] > 0) {
                    return MODE_EDIFACT;
                }
                if (minCount == 1 && weights[MODE_TEXT] > 0) {
                    return MODE_TEXT;
                }
                if (minCount == 1 && weights[MODE_X12] > 0) {
                    return MODE_X12;
                }
                return MODE_C40;
            }

            final char c = msg.charAt(startpos + idx);
            idx++;

            if (isDigit(c)) {
                charCounts[MODE_ASCII] += 0.5;
            } else {
                if (isExtended(c)) {
                    charCounts[MODE_ASCII] = (int) Math.ceil(charCounts[MODE_ASCII]);
                    charCounts[MODE_ASCII] += 2;
                } else {
                    charCounts[MODE_ASCII] = (int) Math.ceil(charCounts[MODE_ASCII]);
                    charCounts[MODE_ASCII] += 1;
                }
            }

            if (isUpperOrDigit(c)) {
                charCounts[MODE_C40] += 2.0f / 3.0f;
            } else {
                if (isExtended(c)) {
                    charCounts[MODE_C40] += 2.0f + 2.0f / 3.0f;
                } else {
                    charCounts[MODE_C40] += 4.0f / 3.0f;
                }
            }

            if (isTextChar(c)) {
                charCounts[MODE_TEXT] += 2.0f / 3.0f;
            } else {
                if (isExtended(c)) {
                    charCounts[MODE_TEXT] += 2.0f + 2.0f / 3.0f;
                } else {
                    charCounts[MODE_TEXT] += 4.0f / 3.0f;
                }
            }

            if (isX12Char(c)) {
                charCounts[MODE_X12] += 2.0f / 3.0f;
            } else {
                if (isExtended(c)) {
                    charCounts[MODE_X12] += 4 + 1.0f / 3.0f;
                } else {
                    charCounts[MODE_X12] += 3 + 1.0f / 3.0f;
                }
            }

            if (isBasicChar(c)) {
                charCounts[MODE_EDIFACT] += 0.75f;
            } else {
                if (isExtended(c)) {
                    charCounts[MODE_EDIFACT] += 4 + 1 / 4f;
                } else {
                    charCounts[MODE_EDIFACT] += 3 + 1 / 4f;
                }
            }

            if (isEdifactChar(c)) {
                charCounts[MODE_BASE256] += 4;
            } else {
                charCounts[MODE_BASE256] += 1;
            }

            // after at least four chars, check whether one mode is clearly cheaper
            if (idx >= 4) {
                final int[] minimums = new int[6];
                final byte[] weights = new byte[6];

                findMinCost(charCounts, minimums, Integer.MAX_VALUE, weights);
                final int chkCount = sumCounts(weights);

                if (minimums[MODE_ASCII] < minimums[MODE_BASE256] &&
                        minimums[MODE_ASCII] < minimums[MODE_C40] &&
                        minimums[MODE_ASCII] < minimums[MODE_TEXT] &&
                        minimums[MODE_ASCII] < minimums[MODE_X12] &&
                        minimums[MODE_ASCII] < minimums[MODE_EDIFACT]) {
                    return MODE_ASCII;
                }

                if (minimums[MODE_BASE256] < minimums[MODE_ASCII] ||
                        weights[MODE_C40] + weights[MODE_TEXT] + weights[MODE_X12] + weights[MODE_EDIFACT] == 0) {
                    return MODE_BASE256;
                }

                if (chkCount == 1 && weights[MODE_EDIFACT] > 0) {
                    return MODE_EDIFACT;
                }
                if (chkCount == 1 && weights[MODE_TEXT] > 0) {
                    return MODE_TEXT;
                }
                if (chkCount == 1 && weights[MODE_X12] > 0) {
                    return MODE_X12;
                }

                if (minimums[MODE_C40] + 1 < minimums[MODE_ASCII] &&
                        minimums[MODE_C40] + 1 < minimums[MODE_BASE256] &&
                        minimums[MODE_C40] + 1 < minimums[MODE_EDIFACT] &&
                        minimums[MODE_C40] + 1 < minimums[MODE_TEXT]) {
                    if (minimums[MODE_C40] < minimums[MODE_X12]) {
                        return MODE_C40;
                    }
                    if (minimums[MODE_C40] == minimums[MODE_X12]) {
                        for (int nx = startpos + idx + 1; nx < msg.length(); nx++) {
                            final char x12Char = msg.charAt(nx);
                            if (isX12Special(x12Char)) {
                                return MODE_X12;
                            }
                            if (!isX12Char(x12Char)) {
                                break;
                            }
                        }
                        return MODE_C40;
                    }
                }
            }
        }
    }

    /**
     * Rounds up each mode's count into minimums and marks the modes sharing the lowest count.
     *
     * @param charCounts     Estimated count for each mode
     * @param minimums       Receives the rounded-up count for each mode
     * @param size           Starting upper bound for the lowest count
     * @param minimumsBuffer Receives 1 for each mode with the lowest count, else 0
     * @return Lowest rounded-up count
     */
    private static int findMinCost(final float[] charCounts, final int[] minimums,
                                   int size, final byte[] minimumsBuffer) {
        Arrays.fill(minimumsBuffer, (byte) 0);
        for (int i = 0; i < 6; i++) {
            minimums[i] = (int) Math.ceil(charCounts[i]);
            final int current = minimums[i];
            if (size > current) {
                // a new lowest count: forget the modes marked so far
                Arrays.fill(minimumsBuffer, (byte) 0);
                size = current;
            }
            if (size == current) {
                minimumsBuffer[i]++;
            }
        }
        return size;
    }

    /**
     * Sums the values of an array
     *
     * @param minMap a min map
     * @return Sum of the minimum map
     */
    private static int sumCounts(final byte[] minMap) {
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += minMap[i];
        }
        return sum;
    }

    /**
     * Determine if the current char is an X12 char. Returns true if char is carriage return, asterisk,
     * greater than, space, digits, and upper case chars
     *
     * @param c Char to check
     * @return true if the current char is a X12 char cr *> 0-9 A-Z
     */
    private static boolean isX12Char(final char c) {
        return isX12Special(c) ||
                c == ' ' ||
                c >= '0' && c <= '9' ||
                c >= 'A' && c <= 'Z';
    }

    /**
     * Finds the number of consecutive digits beginning at startpos.
     *
     * @param msg      CharSequence to represent
     * @param startpos Starting position in msg
     * @return Number of consecutive digits beginning at startpos
     */
    public static int countDigitRun(final CharSequence msg, final int startpos) {
        final int len = msg.length();
        int idx = startpos;
        char c = idx < len ? msg.charAt(idx) : 0;
        while (isDigit(c) && idx < len) {
            idx++;
            c = idx < len ? msg.charAt(idx) : 0;
        }
        return idx - startpos;
    }

    static void throwUnsupported(final char c) {
        String hx = Integer.toHexString(c);
        hx = ("0000").substring(0, 4 - hx.length()) + hx;
        throw new IllegalArgumentException("" + c + "" + hx + "");
    }

    private static boolean isBasicChar(final char c) {
        return c >= ' ' && c <= '^';
    }

    private static boolean isTextChar(final char c) {
        return c == ' ' || c >= '0' && c <= '9' || c >= 'a' && c <= 'z';
    }

    /**
     * Determine if the current char is a digit.
     *
     * @param c char to check
     * @return true if the char is a digit
     */
    static boolean isDigit(final char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isUpperOrDigit(final char c) {
        return c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    /**
     * Determine if the current char is an ext char
     *
     * @param c char to check
     * @return true if the char is ext
     */
    static boolean isExtended(final char c) {
        return c >= 128 && c <= 255;
    }

    private static boolean isEdifactChar(final char c) {
        return false;
    }

    private static boolean isX12Special(final char c) {
        return c == 13 ||  // carriage return
        (c == '*' || c == '>');
    }
}
