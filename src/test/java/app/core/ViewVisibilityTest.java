/*
 * Checks ViewVisibility on a plain Robolectric activity, which the test treats as a phone without
 * a navigation bar: there shouldHideOnTouch is false, and toggling a visible panel hides it and
 * returns false.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewVisibilityTest {

    @Test
    public void toggleHidesAVisibleViewOnAPhoneWithoutNavigationBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View panel = new View(activity);
        View toggle = new View(activity);
        root.addView(panel);
        root.addView(toggle);
        // Both views keep the default VISIBLE state, so toggle has to take the hiding branch.
        activity.setContentView(root);

        assertFalse(ViewVisibility.shouldHideOnTouch(activity));
        assertFalse(ViewVisibility.toggle(panel, toggle));
        assertNotEquals(View.VISIBLE, panel.getVisibility());
    }
}
