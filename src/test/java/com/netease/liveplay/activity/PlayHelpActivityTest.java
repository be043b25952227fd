/*
 * A Robolectric test drives the help screen the way the app would. start() is called on a bare
 * host activity with invite code "AB12", and the intent it fires is replayed to build the real
 * screen. The test then checks the shown code and the activity that each button click starts.
 */
package com.netease.liveplay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quiz's help page: the invite code, the rules page, and sharing the code only once signed in. */
@RunWith(RobolectricTestRunner.class)
public class PlayHelpActivityTest {

    @Test
    public void showsTheInviteCodeOpensTheRulesAndSendsASignedOutUserToLogIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayHelpActivity.start(host, "AB12");
        // getNextStartedActivity hands back the intent start() fired, so the screen is built with
        // the extras start() put in.
        PlayHelpActivity screen = Robolectric.buildActivity(PlayHelpActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("AB12", ((TextView) screen.findViewById(R.id.invite_code)).getText().toString());

        // Each check pops the oldest intent the screen has started, so every click needs its own
        // check before the next click.
        screen.findViewById(R.id.rules).performClick();
        assertEquals(ComicWapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.invite).performClick();
        assertEquals(NewComicLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
