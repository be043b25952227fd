/*
 * Robolectric test that opens the player page through start() and fakes the answers to its
 * requests. It posts success and error events on the EventBus with the id lastRequestId gives,
 * then checks how the page and the invite-code form react. The form is the latest dialog, found
 * through ShadowDialog after the write button opens it.
 */
package com.netease.liveplay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.EventBus;
import app.core.SettingsManager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.PlayUserInfo;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The quiz player's page: earnings and invite offer from the player's answer, and a refused invite code told in its form. */
@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    /** The screen's requests carry the ids SettingsManager gives; the last one given is just before the next. */
    private static int lastRequestId() {
        return SettingsManager.getInstance().requestPlayUserInfo() - 1;
    }

    @Test
    public void showsThePlayersEarningsAndTellsARefusedInviteCode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserPageActivity.start(host);
        UserPageActivity screen = Robolectric.buildActivity(UserPageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        PlayUserInfo player = new PlayUserInfo();
        player.total_money = 1234;
        player.newInvite = 1;
        EventBus.getInstance().post(new SuccessMessageEvent(0, lastRequestId(), 500, player));
        // The total is expected in hundredths: 1234 reads "12.34".
        assertEquals("12.34", ((TextView) screen.findViewById(R.id.total_income)).getText().toString());
        // A newInvite of 1 is expected to show the layout that offers entering an invite code.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_user_layout).getVisibility());

        screen.findViewById(R.id.write).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.input_code)).setText("XY12");
        // Confirming sends the code, so lastRequestId below now gives that request's id rather
        // than the player request's.
        form.findViewById(R.id.confirm).performClick();
        EventBus.getInstance().post(new ErrorMessageEvent(203, lastRequestId(), 504, null));
        TextView error = form.findViewById(R.id.error_tip);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error answer (203, type 504) is expected to appear as the fixed tip saying the
        // invite code does not exist.
        assertEquals("当前邀请码不存在", error.getText().toString());
    }
}
