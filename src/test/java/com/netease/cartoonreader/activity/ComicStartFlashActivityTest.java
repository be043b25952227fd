/*
 * Resolves the launcher intent from the package manager and checks that it names the splash
 * activity. It then creates the splash and expects create to throw a ClassCastException whose
 * stack passes through CacheStore.flag01. Views set before the throw are still reachable through
 * the controller.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.core.CacheStore;

/**
 * The launcher, as the manifest names it: the splash shows its layout and stops in its first step
 * on the hidden-strings limit (README, "Hidden strings").
 */
@RunWith(RobolectricTestRunner.class)
public class ComicStartFlashActivityTest {

    @Test
    public void launcherShowsTheSplashAndStopsOnTheHiddenKey() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent comes from the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ComicStartFlashActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<ComicStartFlashActivity> splash = Robolectric.buildActivity(ComicStartFlashActivity.class, launch);
        try {
            splash.create();
            // create is expected to throw, so reaching this line fails the test.
            fail("the splash got past its first step");
        } catch (ClassCastException e) {
            // Requires a frame in CacheStore.flag01, so a ClassCastException thrown anywhere else
            // still fails the test.
            assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(frame ->
                    frame.getClassName().equals(CacheStore.class.getName()) && frame.getMethodName().equals("flag01")));
        }
        // The content view was set before the failing step, so the skip button and cover image
        // exist.
        assertNotNull(splash.get().findViewById(R.id.skip));
        assertNotNull(splash.get().findViewById(R.id.cover_img));
    }
}
