/*
 * Checks that ConfigFileReader.readConfig returns a config supplied as a JVM system property, and
 * that a second read returns the same value as the first.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ConfigFileReader.readConfig, as the security SDK's config reads and writes call it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileReaderTest {

    @Test
    public void aConfigSetAsASystemPropertyIsReadEachTime() {
        // The property is set just before the reads and cleared in finally, so other tests in the
        // same JVM never see it.
        System.setProperty("comic.test.config", "{\"key\":\"value\"}");
        try {
            assertEquals("{\"key\":\"value\"}", ConfigFileReader.readConfig("comic.test.config"));
            // The second identical read shows that the first read does not use the value up.
            assertEquals("{\"key\":\"value\"}", ConfigFileReader.readConfig("comic.test.config"));
        } finally {
            System.clearProperty("comic.test.config");
        }
    }
}
