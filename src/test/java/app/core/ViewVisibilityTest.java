package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityTest {

    @Test
    public void panelShowsOnTheFirstToggle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = new View(activity);
        panel.setVisibility(View.GONE);
        activity.setContentView(new FrameLayout(activity));

        assertTrue(ViewVisibility.toggle(panel, new View(activity)));
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletTheSecondToggleHidesThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = new View(activity);

        assertFalse(ViewVisibility.toggle(panel, new View(activity)));
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void aPhonePanelHidesOnlyWithANavigationBarOutsideFullScreen() {
        assertTrue(ViewVisibility.isVisibleCondition(true, false, true));
        assertTrue(ViewVisibility.isVisibleCondition(false, true, false));
        assertFalse(ViewVisibility.isVisibleCondition(false, true, true));
        assertFalse(ViewVisibility.isVisibleCondition(false, false, false));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(ViewVisibility.shouldHideOnTouch(activity));
    }
}
