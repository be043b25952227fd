/*
 * Checks the window state that StatusBarUtil leaves behind: the status bar colour, the content's
 * fitsSystemWindows and the decor view's system UI flags. uiFlags reads the flags fresh at each
 * call.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilTest {

    private static int uiFlags(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void aTranslucentDarkSetupDrawsUnderAClearBarWithDarkIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        StatusBarUtil.setup(activity, true, true);

        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        // Layout-fullscreen lets the content draw under the bar; light-status-bar gives dark
        // icons.
        assertNotEquals(0, uiFlags(activity) & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertNotEquals(0, uiFlags(activity) & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // A second call with both flags false must clear the light-status-bar flag that the first
        // call set.
        StatusBarUtil.setup(activity, false, false);
        assertEquals(0, uiFlags(activity) & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void aLightColouredBarKeepsTheContentBelowIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);

        assertTrue(StatusBarUtil.setStatusBarColor(activity, Color.WHITE, true));

        // With a coloured bar, the content frame fits the system windows, so it is laid out below
        // the bar.
        assertTrue(content.getFitsSystemWindows());
        assertNotEquals(0, uiFlags(activity) & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
