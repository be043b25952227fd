/*
 * Checks StringValidator's length rule and that null or empty input fails every check.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringValidatorTest {

    @Test
    public void aPasswordNeedsSixCharacters() {
        assertFalse(StringValidator.isLongEnough(null));
        assertFalse(StringValidator.isLongEnough("12345"));
        // Five characters fail and six pass, so six is the inclusive minimum.
        assertTrue(StringValidator.isLongEnough("123456"));
    }

    @Test
    public void emptyInputMatchesNothing() {
        assertFalse(StringValidator.isNonEmpty(""));
        assertFalse(StringValidator.isValid(null));
        assertFalse(StringValidator.matchesPattern2(""));
        assertFalse(StringValidator.matchesStandalone(null));
        // classify gives 0 for null rather than throwing.
        assertEquals(0, StringValidator.classify(null));
        assertTrue(StringValidator.isNonEmpty("a"));
    }
}
