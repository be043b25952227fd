package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatTest {
    @Test
    public void countsShowPlainBelowTenThousandThenInTenThousandsAndHundredMillions() {
        assertEquals("9999", CommonUtils.formatCount(9999));
        assertEquals("1万", CommonUtils.formatCount(10000));
        assertEquals("1.2万", CommonUtils.formatCount(12999));
        assertEquals("9999.9万", CommonUtils.formatCount(99999999));
        assertEquals("3.4亿", CommonUtils.formatCount(345678901));
    }
}
