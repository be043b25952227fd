/*
 * Checks that CodabarEncoder gives the same bars as ZXing's CodaBarWriter, both for a string with
 * punctuation and for one framed by T and N guards.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;

import com.google.zxing.oned.CodaBarWriter;

import org.junit.Test;

public class CodabarEncoderTest {
    @Test
    public void encodesThePunctuationAndTheOtherGuardsAsCodabarHasThem() {
        for (String contents : new String[]{"1/2:3+4.5", "T12N"}) {
            assertArrayEquals(contents, new CodaBarWriter().encode(contents), new CodabarEncoder().encode(contents));
        }
    }
}
