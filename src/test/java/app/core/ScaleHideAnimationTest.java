/*
 * Runs a ScaleHideAnimation on a plain View under Robolectric. The view turns visible as the
 * animation starts and is gone once the main looper has moved past the animation's end.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScaleHideAnimationTest {

    @Test
    public void showsTheViewWhileItRunsThenHidesIt() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setVisibility(View.INVISIBLE);
        BaseViewAnimator animator = new ScaleHideAnimation().start(view);

        animator.startAnimation();
        assertEquals(View.VISIBLE, view.getVisibility());

        // One second of main-looper time has to cover the whole animation for these checks to
        // hold.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(animator.isRunning());
        assertEquals(View.GONE, view.getVisibility());
    }
}
