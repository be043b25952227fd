/*
 * Opens the account page from the intent UserPageActivity.start records on a host and checks its
 * title. It then taps the avatar area and picks the second entry of the choice dialog that
 * appears.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The account's page offers a new avatar from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    @Test
    public void avatarTapOffersCameraOrGallery() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserPageActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        UserPageActivity screen = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.avatar_change_title),
                ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());

        screen.findViewById(R.id.user_layout).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.choice2).performClick();
        // The second choice must start an activity for result with request code 3; the test ties
        // that code to this choice, so changing either side breaks the test.
        assertEquals(3, Shadows.shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }
}
