/*
 * Checks LogConfig.Builder's retention settings: a day or count value that is not accepted is
 * ignored, so the last accepted value or the default stays, and debug mode changes the defaults.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {
    @Test
    public void retentionKeepsTheLastAcceptedValueAndDefaultsByMode() {
        LogConfig config = new LogConfig.Builder(RuntimeEnvironment.getApplication())
                .setRetainDays(5).setRetainDays(0).setRetainCount(-3).build();
        assertEquals(5, config.getRetainDays());
        assertEquals(4, config.getRetainCount());

        LogConfig debug = new LogConfig.Builder(RuntimeEnvironment.getApplication()).setDebug(true).build();
        // In debug mode with nothing set, the defaults are 2 days and a count of 3.
        assertEquals(2, debug.getRetainDays());
        assertEquals(3, debug.getRetainCount());
    }
}
