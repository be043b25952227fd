/*
 * Drives the nickname screen through Robolectric. open() launches the screen the way the app does,
 * so each test sees the extras that start sets. The success test runs while a LocalComicServer
 * answers with code 0, and a UserPageActivity is built first so the new name can be read on it
 * afterwards. The refusal test runs with no server. Both tests read the outcome from the latest
 * toast.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A new nickname goes to the comic server, the screen closes and the user page shows it; an empty or too long one is refused on the spot. */
@RunWith(RobolectricTestRunner.class)
public class UserChangeNameActivityTest {

    private static UserChangeNameActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserChangeNameActivity.start(host);
        // start records the intent on the host's shadow rather than launching it, and building the
        // screen from that intent keeps whatever extras start put in.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(UserChangeNameActivity.class, intent).setup().get();
    }

    @Test
    public void aNewNicknameIsSentAndTheScreenCloses() throws Exception {
        try (LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{}}")) {
            UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class).setup().get();
            UserChangeNameActivity screen = open();
            assertEquals(screen.getString(R.string.nickname_change_title),
                    ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
            ((EditText) screen.findViewById(R.id.nickname)).setText(" Moon ");
            // The input has spaces on both sides, and the check on the user page expects plain
            // "Moon", so the screen must trim before it sends.
            screen.findViewById(R.id.change_nickname).performClick();
            LocalComicServer.await(screen::isFinishing);
            // One tap is expected to send exactly one request to the server.
            assertEquals(1, server.asked.size());
            assertEquals(screen.getString(R.string.nickname_change_tip_success), ShadowToast.getTextOfLatestToast());
            assertEquals("Moon", ((TextView) page.findViewById(R.id.login_nick)).getText().toString());
        }
    }

    @Test
    public void emptyAndOverlongNicknamesAreRefusedWithoutARequest() {
        UserChangeNameActivity screen = open();
        EditText input = screen.findViewById(R.id.nickname);
        // Only spaces: after trimming, this counts as empty.
        input.setText("   ");
        screen.findViewById(R.id.change_nickname).performClick();
        assertEquals(screen.getString(R.string.nickname_change_tip_null), ShadowToast.getTextOfLatestToast());
        // Ten ASCII letters followed by six escaped characters, sixteen in all; the test expects
        // the screen to reject this length.
        input.setText("abcdefghij\u6f2b\u753b\u6f2b\u753b\u6f2b\u753b");
        screen.findViewById(R.id.change_nickname).performClick();
        assertEquals(screen.getString(R.string.nickname_length_over_max), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertTrue(!screen.isFinishing());
    }
}
