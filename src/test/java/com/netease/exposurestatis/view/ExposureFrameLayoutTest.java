/*
 * Checks ExposureFrameLayout's delayed reporting with a stub detector whose Range2 result the test
 * swaps between calls to clearExposure, which makes the layout ask the detector again. From the
 * assertions, a first value of 1 counts as wholly shown, and the second value is the position
 * passed to the listener. A report fires once the view has stayed shown for 500 ms on the main
 * looper's clock, and only once. Switching to 0 or -1 before the delay ends cancels the report.
 */
package com.netease.exposurestatis.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.core.Range2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExposureFrameLayoutTest {
    private final List<Integer> seen = new ArrayList<>();
    private Range2 state;
    private ExposureFrameLayout layout;

    @Before
    public void layoutOnAScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new ExposureFrameLayout(activity);
        // Starts hidden, so attaching the layout reports nothing.
        state = new Range2(-1, 0);
        layout.setExposureDetector(view -> state);
        layout.setExposureListener((view, position) -> seen.add(position));
        activity.setContentView(layout);
        // Runs the tasks due at once, such as those queued by attaching the layout.
        showFor(0);
    }

    private void showFor(int millis) {
        // Advances the paused main looper clock, running every delayed task that falls due in the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aWhollyShownViewIsReportedOnceAfterTheDelay() {
        state = new Range2(1, 7);
        layout.clearExposure();
        showFor(499);
        assertEquals(0, seen.size());
        // 499 plus 1 reaches exactly 500 ms, the first moment the report is due.
        showFor(1);
        assertEquals(List.of(7), seen);

        layout.clearExposure();
        // A further clear and a full second of display do not report position 7 again.
        showFor(1000);
        assertEquals(1, seen.size());
    }

    @Test
    public void partlyShownOrHiddenBeforeTheDelayIsNotReported() {
        state = new Range2(1, 3);
        layout.clearExposure();
        state = new Range2(0, 3);
        layout.clearExposure();
        showFor(1000);
        assertEquals(0, seen.size());

        state = new Range2(1, 3);
        layout.clearExposure();
        state = new Range2(-1, 3);
        layout.clearExposure();
        showFor(1000);
        assertEquals(0, seen.size());

        // A full 500 ms of display after the cancelled attempts reports position 4, so cancelling
        // does not block later reports.
        state = new Range2(1, 4);
        layout.clearExposure();
        showFor(500);
        assertEquals(List.of(4), seen);
    }
}
