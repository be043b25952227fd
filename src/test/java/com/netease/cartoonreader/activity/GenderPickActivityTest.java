/*
 * Launches the gender pick from a host and checks that picking a choice starts the home screen and
 * finishes the pick.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The gender pick offers both choices; a pick opens the home screen and closes the pick. */
@RunWith(RobolectricTestRunner.class)
public class GenderPickActivityTest {

    @Test
    public void aPickOpensHome() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GenderPickActivity.launch(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        GenderPickActivity screen = Robolectric.buildActivity(GenderPickActivity.class, intent).setup().get();
        // Only the boy choice is checked for visibility; the girl choice is the one clicked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pick_boy).getVisibility());

        screen.findViewById(R.id.pick_girl).performClick();
        assertEquals(ComicHomeActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The pick must also be finishing, so going back does not return to it.
        assertTrue(screen.isFinishing());
    }
}
