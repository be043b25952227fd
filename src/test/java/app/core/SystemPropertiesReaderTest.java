/*
 * Checks SystemPropertiesReader against properties set through Robolectric's
 * ShadowSystemProperties.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesReaderTest {

    @Test
    public void readsASetPropertyTrimmed() {
        // The value is set padded with spaces, so both reads show the trimming.
        ShadowSystemProperties.override("ro.miui.ui.version.name", " V12 ");

        assertEquals("V12", SystemPropertiesReader.getProperty("ro.miui.ui.version.name"));
        assertEquals("V12", SystemPropertiesReader.getPropertyOrDefault("ro.miui.ui.version.name", "none"));
    }

    @Test
    public void anUnsetPropertyGivesTheEmptyStringOrTheDefault() {
        assertEquals("", SystemPropertiesReader.getProperty("ro.no.such.property"));
        // For an unset key, getProperty gives "" while getPropertyOrDefault falls back to its
        // second argument.
        assertEquals("none", SystemPropertiesReader.getPropertyOrDefault("ro.no.such.property", "none"));
    }
}
