package app.core;

import static org.junit.Assert.assertEquals;

import com.google.zxing.pdf417.PDF417Common;

import org.junit.Test;

/** The codeword matcher reads the bar and space widths of one symbol back to the symbol's pattern. */
public class RssPatternMatcherTest {

    private static final int SYMBOL = 0b10000001001011110;

    @Test
    public void exactWidthsGiveTheirPattern() {
        assertEquals(PDF417Common.SYMBOL_TABLE[0], SYMBOL);
        assertEquals(SYMBOL, RssPatternMatcher.decode(new int[]{1, 6, 1, 2, 1, 1, 4, 1}));
    }

    @Test
    public void blurredWidthsGiveTheClosestPattern() {
        // resampled, these widths make 10000001101011110, which no symbol has
        assertEquals(SYMBOL, RssPatternMatcher.decode(new int[]{4, 24, 7, 5, 4, 4, 16, 4}));
    }
}
