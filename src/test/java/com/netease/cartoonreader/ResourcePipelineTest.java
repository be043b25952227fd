/*
 * Checks under Robolectric that the application built from the manifest has the expected package
 * name, and that R.string lookups reach the merged resources, where app_name resolves to its test
 * value.
 */
package com.netease.cartoonreader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void applicationFromManifestReadsResourcesThroughR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.netease.cartoonreader", app.getPackageName());
        assertEquals("app name", app.getString(R.string.app_name));
    }
}
