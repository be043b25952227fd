/*
 * Robolectric tests of the quiz info screen, opened through its own start(). Sign-in state lives
 * in the "account" shared preferences: signIn writes them and the @After step clears them, and
 * each is followed by AccountStore.prepare so the store rereads them. Answers to the screen's
 * requests are faked by posting SuccessMessageEvents on the EventBus, with request ids derived
 * from SettingsManager. PlayInfoUpdateEvents stand for later live updates.
 */
package com.netease.liveplay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.EventBus;
import app.core.SettingsManager;

import com.app.event.PlayInfoUpdateEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.data.AccountStore;
import com.netease.cartoonreader.provider.AccountColumns;
import com.netease.cartoonreader.transaction.data.PlayActivityInfo;
import com.netease.cartoonreader.transaction.data.SimpleUserInfo;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The quiz's info page: a signed-out player is sent to sign in; a signed-in one sees the show and enters it. */
@RunWith(RobolectricTestRunner.class)
public class PlayInfoActivityTest {

    /**
     * Runs after every test, so a signIn in one test never leaves the next one signed in.
     */
    @After
    public void signOut() {
        // commit writes at once, unlike apply, so prepare below already sees the emptied
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
        AccountStore.prepare();
    }

    /**
     * Builds the screen from the intent start() fired and runs full setup, so it is resumed and
     * visible before the test touches it.
     */
    private static PlayInfoActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayInfoActivity.start(host);
        return Robolectric.buildActivity(PlayInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Pops the oldest intent the screen started and gives its class name; each call uses up one
     * intent.
     */
    private static String nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aSignedOutPlayerIsAskedToSignInAndTheShowSendsToSignIn() {
        PlayInfoActivity screen = open();
        assertEquals(screen.getString(R.string.play_login), ((TextView) screen.findViewById(R.id.login)).getText().toString());
        // When signed out, opening the screen leaves a dialog whose confirm button leads to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(NewComicLoginActivity.class.getName(), nextStarted(screen));

        screen.findViewById(R.id.on_logo).performClick();
        assertEquals(NewComicLoginActivity.class.getName(), nextStarted(screen));
    }

    @Test
    public void aSignedInPlayerSeesTheLiveShowEntersItAndHearsItsLives() {
        signIn();
        PlayInfoActivity screen = open();
        // requestPlayUserInfo hands out the next id, so one less is the id last given, taken here
        // as the screen's player request. The show answer below uses the id just before it.
        int userInfoId = SettingsManager.getInstance().requestPlayUserInfo() - 1;

        PlayActivityInfo show = new PlayActivityInfo();
        show.status = 1;
        show.reward = 2_500_000L;
        show.roomId = "room";
        // A show with status 1 and a room is what the checks below expect to make the logo visible
        // and hide the banner.
        EventBus.getInstance().post(new SuccessMessageEvent(0, userInfoId - 1, 498, show));
        SimpleUserInfo player = new SimpleUserInfo();
        player.lifes = 3;
        player.newInvite = 1;
        EventBus.getInstance().post(new SuccessMessageEvent(0, userInfoId, 499, player));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.on_logo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.banner).getVisibility());
        // The 2,500,000 reward is expected to read "2".
        assertEquals("2", ((TextView) screen.findViewById(R.id.prize_count)).getText().toString());
        assertEquals(screen.getString(R.string.play_write_share_code), ((TextView) screen.findViewById(R.id.write_share_code_tv)).getText().toString());

        // The room id set on the show answer has to travel in the intent under "key_room_id".
        screen.findViewById(R.id.on_logo).performClick();
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("room", live.getStringExtra("key_room_id"));

        // The second argument of the update is what the replay-card text is expected to show, 0
        // here.
        EventBus.getInstance().post(new PlayInfoUpdateEvent(1, 0, 0));
        assertEquals(String.format(screen.getString(R.string.play_replay_card_count), 0),
                ((TextView) screen.findViewById(R.id.replay_card_tv)).getText().toString());
    }

    @Test
    public void livesHeardBeforeThePlayerInfoArrivesAreShown() {
        signIn();
        PlayInfoActivity screen = open();

        // The update is posted with no player answer at all, and its count of 2 must still be
        // shown.
        EventBus.getInstance().post(new PlayInfoUpdateEvent(1, 2, 0));
        assertEquals(String.format(screen.getString(R.string.play_replay_card_count), 2),
                ((TextView) screen.findViewById(R.id.replay_card_tv)).getText().toString());
    }

    /**
     * Called before open() in each test that uses it. prepare makes AccountStore reread the name
     * and user id just committed.
     */
    private static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString(AccountColumns.NAME, "reader@example.com").putLong(AccountColumns.USER_ID, 42).commit();
        AccountStore.prepare();
    }
}
