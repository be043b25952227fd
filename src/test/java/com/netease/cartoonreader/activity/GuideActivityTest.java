/*
 * Checks that the guide's go button is visible once setup work has run and that pressing it
 * finishes the guide and starts another screen.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The intro guide: its last page's button leaves the guide for the next screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void goButtonOfTheLastPageLeavesTheGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, after which the go button is
        // expected to be visible.
        shadowOf(Looper.getMainLooper()).idle();
        View go = guide.findViewById(R.id.go);
        assertTrue(go.getVisibility() == View.VISIBLE);
        go.performClick();
        assertTrue(guide.isFinishing());
        assertNotNull(shadowOf(guide).getNextStartedActivity());
    }
}
