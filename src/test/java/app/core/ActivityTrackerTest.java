/*
 * Drives two activities through their lifecycle and checks what ActivityTracker reports at each
 * step: the newest live activity is on top, and when none is left, current falls back to the
 * application and the top name is empty.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    @Test
    public void tracksTheTopActivityAndWhetherTheAppIsSeen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.init(app);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ActivityTracker.getTopActivity());
        assertSame(second.get(), ActivityTracker.current());
        assertTrue(ActivityTracker.isForeground());

        // Destroying the newer activity makes the older one the top again.
        second.pause().stop().destroy();
        assertSame(first.get(), ActivityTracker.getTopActivity());

        // Paused but not yet stopped: no longer in the foreground, yet still visible.
        first.pause();
        assertFalse(ActivityTracker.isForeground());
        assertTrue(ActivityTracker.isVisible());
        first.stop().destroy();
        assertFalse(ActivityTracker.isVisible());
        assertNull(ActivityTracker.getTopActivity());
        assertSame(app, ActivityTracker.current());
        assertEquals("", ActivityTracker.getTopActivityName());
    }
}
