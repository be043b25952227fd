/*
 * Checks the sign-in dialog against a LocalComicServer reply. open() parses a SignData with three
 * gifts and today unsigned, then shows the dialog. It checks that the dialog lays out one view per
 * gift and the to-do label, clicks the sign button and requires the button to disable at once. The
 * test class itself receives SignEvent through onEventMainThread, but only the first test
 * registers it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.LocalComicServer;
import com.valtazo.util.SignEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The daily sign-in: signing today asks the comic server, whose count of days picks the day's gift. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {

    /**
     * Records the day that each SignEvent carries, in arrival order.
     */
    public void onEventMainThread(SignEvent event) {
        signed.add(event.day);
    }

    private final List<Integer> signed = new ArrayList<>();

    private SignDialog open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignData data = new Gson().fromJson("{\"todaySign\":false,\"giftList\":[{\"coin\":1},{\"coin\":2},{\"coin\":3}]}", SignData.class);
        SignDialog dialog = new SignDialog(host, data);
        dialog.show();
        assertEquals(3, ((LinearLayout) dialog.findViewById(R.id.sign_gift_list)).getChildCount());
        TextView sign = dialog.findViewById(R.id.sign_dialog_btn);
        assertEquals(host.getString(R.string.shelf_sign_todo), sign.getText().toString());
        sign.performClick();
        assertFalse(sign.isEnabled());
        return dialog;
    }

    @Test
    public void signingInGivesTheGiftOfTheDaysCount() throws Exception {
        // Registered before the dialog opens and unregistered in finally, so a failed assertion
        // does not leave this instance subscribed.
        EventBus.register(this);
        try (LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{\"days\":2}}")) {
            SignDialog dialog = open();
            LocalComicServer.await(() -> !dialog.isShowing());
            // A reply of days 2 must give a reward of 2 coins, the coin value of the second gift
            // in the list.
            assertEquals(2, dialog.getReward().coin);
            assertEquals(List.of(2), signed);
        } finally {
            EventBus.unregister(this);
        }
    }

    @Test
    public void aFailedSignInLetsTheUserTryAgain() throws Exception {
        try (LocalComicServer server = new LocalComicServer("{\"code\":500}")) {
            SignDialog dialog = open();
            TextView sign = dialog.findViewById(R.id.sign_dialog_btn);
            // The code 500 reply must re-enable the button, keep the dialog open and toast the
            // failure text.
            LocalComicServer.await(sign::isEnabled);
            assertTrue(dialog.isShowing());
            assertEquals(dialog.getContext().getString(R.string.shelf_new_sign_in_fail), ShadowToast.getTextOfLatestToast());
        }
    }
}
