/*
 * Pins CommonUtils.formatCount at the edges of its three display ranges: plain digits, tens of
 * thousands (万) and hundreds of millions (亿).
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatTest {
    @Test
    public void longCountsShowPlainBelowTenThousandThenInTenThousandsAndHundredMillions() {
        assertEquals("9999", CommonUtils.formatCount(9999L));
        assertEquals("1万", CommonUtils.formatCount(10000L));
        // 12999 shows as 1.2万 and not 1.3万, and 99999999 as 9999.9万, so the tenths digit is cut
        // off rather than rounded.
        assertEquals("1.2万", CommonUtils.formatCount(12999L));
        assertEquals("9999.9万", CommonUtils.formatCount(99999999L));
        assertEquals("3.4亿", CommonUtils.formatCount(345678901L));
    }
}
