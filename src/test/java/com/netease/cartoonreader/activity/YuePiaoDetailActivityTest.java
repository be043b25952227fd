/*
 * Opens the month-ticket page for comic c1 from the intent that start records. The test then
 * stands in for the server by posting a success event on the app EventBus that carries the
 * screen's own detailRequestId. It checks what the screen shows from that detail, and where a tap
 * on vote goes when no one is signed in.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.YuePiaoDetail;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A comic's month-ticket page: its standing once the detail comes, and a signed-out vote asking for login. */
@RunWith(RobolectricTestRunner.class)
public class YuePiaoDetailActivityTest {

    @Test
    public void showsTheStandingAndSendsASignedOutVoterToLogIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YuePiaoDetailActivity.start(host, "c1");
        YuePiaoDetailActivity screen = Robolectric.buildActivity(YuePiaoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The page explains month tickets once, on the first visit.
        assertNotNull(ShadowDialog.getLatestDialog());

        YuePiaoDetail detail = new YuePiaoDetail();
        detail.rank = 3;
        detail.yuepiaoCount = 40;
        // Because the event carries detailRequestId, the screen takes it as the answer to its own
        // request; the other numbers are passed as given.
        EventBus.getInstance().post(new SuccessMessageEvent(0, screen.detailRequestId, 465, detail));
        // Once the detail arrives, the content shows and the right title button becomes enabled.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container).getVisibility());
        assertTrue(screen.findViewById(R.id.title_right).isEnabled());
        TextView vote = screen.findViewById(R.id.vote);
        assertEquals(screen.getString(R.string.yuepiao_unlogin), vote.getText().toString());

        vote.performClick();
        // Signed out, a tap on vote starts the login screen for a result instead of voting.
        assertEquals(NewComicLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
