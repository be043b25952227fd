/*
 * Turns eight measured bar and space widths into a PDF417 symbol value from the zxing symbol
 * table. It first resamples the widths onto 17 modules and accepts the resulting bits if they form
 * a known codeword. Otherwise it returns the table entry with the closest width ratios, using
 * ratios built once in the static block.
 */
package app.core;

import com.google.zxing.pdf417.PDF417Common;

import java.lang.reflect.Array;

final class RssPatternMatcher {
    private RssPatternMatcher() {
    }

    static int decode(int[] moduleCounts) {
        int value = exactMatch(sampleCounts(moduleCounts));
        if (value != -1) {
            return value;
        }
        return closestMatch(moduleCounts);
    }

    // Relative width of each of the 8 bars and spaces of every known pattern
    private static final float[][] PATTERN_RATIOS;

    static {
        // Each symbol's low bits are read as runs of equal bits. The 8 run lengths are stored
        // last-first as fractions of 17 modules, so a 3-module run becomes 3/17.
        float[][] ratios = (float[][]) Array.newInstance(float.class, PDF417Common.SYMBOL_TABLE.length, 8);
        for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; i++) {
            int pattern = PDF417Common.SYMBOL_TABLE[i];
            int currentBit = pattern & 1;
            for (int j = 0; j < 8; j++) {
                float size = 0.0f;
                while (true) {
                    int bit = pattern & 1;
                    if (bit != currentBit) {
                        break;
                    }
                    size += 1.0f;
                    pattern >>= 1;
                }
                ratios[i][8 - j - 1] = size / 17.0f;
                currentBit = pattern & 1;
            }
        }
        PATTERN_RATIOS = ratios;
    }

    // Resamples the measured widths onto 17 evenly spaced modules
    private static int[] sampleCounts(int[] moduleCounts) {
        float total = (float) PDF417Common.getBitCountSum(moduleCounts);
        int[] result = new int[8];
        int consumed = 0;
        int index = 0;
        for (int i = 0; i < 17; i++) {
            // A width is consumed once its end falls at or before the centre of module i, at
            // total/34 + i*total/17. With total 34 and a first width of 4, modules 0 and 1 go to
            // entry 0, and the width is consumed at module 2.
            if (moduleCounts[index] + consumed <= total / 34.0f + i * total / 17.0f) {
                consumed += moduleCounts[index];
                index++;
            }
            result[index]++;
        }
        return result;
    }

    // Even entries are bars (1 bits), odd entries are spaces (0 bits)
    private static int toBits(int[] counts) {
        long bits = 0L;
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[i]; j++) {
                // Each module shifts in one bit, 1 for a bar and 0 for a space; 17 modules fit in
                // the int.
                bits = (bits << 1) | (i % 2 == 0 ? 1 : 0);
            }
        }
        return (int) bits;
    }

    // Picks the pattern whose ratios have the smallest squared distance
    private static int closestMatch(int[] moduleCounts) {
        int total = PDF417Common.getBitCountSum(moduleCounts);
        float[] ratios = new float[8];
        for (int i = 0; i < ratios.length; i++) {
            ratios[i] = ((float) moduleCounts[i]) / ((float) total);
        }
        int best = -1;
        float bestError = Float.MAX_VALUE;
        for (int i = 0; i < PATTERN_RATIOS.length; i++) {
            float[] patternRatios = PATTERN_RATIOS[i];
            float error = 0.0f;
            for (int j = 0; j < 8; j++) {
                float diff = patternRatios[j] - ratios[j];
                error += diff * diff;
                // Stops summing once this pattern cannot beat the best; the check below then skips
                // it.
                if (error >= bestError) {
                    break;
                }
            }
            if (error < bestError) {
                best = PDF417Common.SYMBOL_TABLE[i];
                bestError = error;
            }
        }
        return best;
    }

    private static int exactMatch(int[] counts) {
        int bits = toBits(counts);
        // A result of -1 from getCodeword means the bits are not a valid symbol.
        if (PDF417Common.getCodeword(bits) == -1) {
            return -1;
        }
        return bits;
    }
}
