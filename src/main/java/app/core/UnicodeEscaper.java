/*
 * Decides for each code point whether to escape it and writes its hex form. The decision depends
 * on whether the point falls inside an inclusive range from minCode to maxCode. escapeWithinRange
 * picks inside or outside. The factories only choose the bounds and that flag. translate returns
 * true when it wrote the point, and false to leave the point for the caller to write unchanged.
 */
package app.core;

import org.apache.commons.text.translate.CodePointTranslator;

import java.io.IOException;
import java.io.Writer;

/**
 * Escapes code points inside or outside a given inclusive range.
 */
public class UnicodeEscaper extends CodePointTranslator {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private final int minCode;
    private final int maxCode;
    private final boolean escapeWithinRange;

    /** Constructs a {@link UnicodeEscaper} for the specified inclusive range. */
    protected UnicodeEscaper(int min, int max, boolean escapeWithinRange) {
        this.minCode = min;
        this.maxCode = max;
        this.escapeWithinRange = escapeWithinRange;
    }

    /** Constructs a {@link UnicodeEscaper} that escapes every code point. */
    public UnicodeEscaper() {
        // Covers 0 to Integer.MAX_VALUE, so every non-negative code point is escaped.
        this(0, Integer.MAX_VALUE, true);
    }

    public static UnicodeEscaper escapeAtLeast(int c) {
        // Escapes code points below c. For example, with 128, 65 is escaped and 233 is not.
        return escapeOutside(c, Integer.MAX_VALUE);
    }

    public static UnicodeEscaper escapeAtMost(int c) {
        // Escapes code points above c.
        return escapeOutside(0, c);
    }

    public static UnicodeEscaper escapeOutside(int c1, int c2) {
        return new UnicodeEscaper(c1, c2, false);
    }

    public static UnicodeEscaper escapeBetween(int c1, int c2) {
        return new UnicodeEscaper(c1, c2, true);
    }

    @Override
    public boolean translate(int codePoint, Writer writer) throws IOException {
        boolean shouldEsc;

        if (escapeWithinRange) {
            shouldEsc = (codePoint >= minCode && codePoint <= maxCode);
        } else {
            shouldEsc = (codePoint < minCode || codePoint > maxCode);
        }

        if (shouldEsc) {
            // Points above 0xFFFF cannot fit in four hex digits, so they go to escapeSurrogate.
            if (codePoint > 0xffff) {
                // Code points beyond the BMP are escaped separately
                writer.write(escapeSurrogate(codePoint));
            } else {
                // Transform the value into 4 escaped hex digits
                writer.write("");
                // Writes one hex digit per 4-bit group, from the highest group down. For example,
                // 0x20AC gives 2, 0, A and C.
                writer.write(HEX_DIGITS[(codePoint >> 12) & 0xF]);
                writer.write(HEX_DIGITS[(codePoint >> 8) & 0xF]);
                writer.write(HEX_DIGITS[(codePoint >> 4) & 0xF]);
                writer.write(HEX_DIGITS[codePoint & 0xF]);
            }

            return true;
        }

        return false;
    }

    /**
     * Uses the hex helper from CharSequenceTranslator, which gives uppercase hex. For example,
     * 0x1F600 becomes 1F600.
     */
    protected String escapeSurrogate(int cp) {
        return "" + hex(cp);
    }
}
