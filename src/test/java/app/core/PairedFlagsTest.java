/*
 * Checks that a fresh PairedFlags, even once enabled, reports no range and is not valid, and that
 * calling toString on it does not throw.
 */
package app.core;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairedFlagsTest {

    @Test
    public void aNewInstanceHasNoRangeAndIsNotValid() {
        PairedFlags flags = new PairedFlags();
        flags.setEnabled(true);
        assertFalse(flags.hasRange());
        assertFalse(flags.isValid());
        flags.toString();
    }
}
