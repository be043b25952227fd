/*
 * Checks that a value written through ConfigUtils reads back, and that it still reads back after
 * the system property named by the first argument is cleared.
 */
package com.alipay.apmobilesecuritysdk.config;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import app.core.ActivityTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    @Before
    public void setUp() {
        ActivityTracker.init(RuntimeEnvironment.getApplication());
        // The tracker gets the application and external storage is reported as mounted before any
        // ConfigUtils call runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps this test's value from reaching later tests in the same JVM.
        System.clearProperty("comic.test.sdkconfig");
    }

    @Test
    public void aWrittenValueIsReadBack() {
        ConfigUtils.writeConfigValue("comic.test.sdkconfig", "name", "value");
        assertEquals("value", ConfigUtils.readConfigValue("comic.test.sdkconfig", "name"));

        System.clearProperty("comic.test.sdkconfig");
        // With the property gone, the value must come from whatever else writeConfigValue stored.
        assertEquals("value", ConfigUtils.readConfigValue("comic.test.sdkconfig", "name"));
    }
}
