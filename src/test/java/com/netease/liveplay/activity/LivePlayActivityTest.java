/*
 * Drives LivePlayActivity through its chat-room observer and its main-thread handler, reaching
 * private fields by reflection. open() sets a new live id on LivePlayManager so that state from
 * earlier tests does not match, then starts the screen through start(), which launches nothing
 * without user info. A custom room message carries a map whose "type" picks the action: in these
 * tests 1 starts the stream, 2 updates the online count, 4 queues a result by time, and 6 ends the
 * show, while a type 3 question is handed straight to the handler. Questions and results are shown
 * by sending message 100 to the handler, and LivePlayManager, a singleton, holds the answer states
 * and timed messages.
 */
package com.netease.liveplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.PlayActivityInfo;
import com.netease.cartoonreader.transaction.data.SimpleUserInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.liveplay.core.LivePlayManager;
import com.netease.liveplay.core.data.CustomMessage;
import com.netease.liveplay.core.data.LivePlayState;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The live quiz screen: waiting for the show, the room's messages, a result and its follow-up, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {

    /**
     * Status and start time pick the screen's phase; the user has 2 lives and an invite code.
     */
    private static LivePlayActivity open(int status, long startTime) {
        // System.nanoTime makes the live id differ on each call.
        LivePlayManager.getInstance().setLiveUuid("show-" + System.nanoTime());
        PlayActivityInfo live = new PlayActivityInfo();
        live.status = status;
        live.startTime = startTime;
        live.roomId = "room";
        live.liveLink = "rtmp://live";
        SimpleUserInfo user = new SimpleUserInfo();
        user.lifes = 2;
        user.invite_code = "AB12";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LivePlayActivity.start(host, live, null);
        // With no user info, start() launches nothing, which this checks before the real start.
        assertNull(shadowOf(host).getNextStartedActivity());
        LivePlayActivity.start(host, live, user);
        return Robolectric.buildActivity(LivePlayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static Object field(LivePlayActivity screen, String name) throws Exception {
        Field field = LivePlayActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /**
     * Calls the screen's chat observer the way the chat service would, with one batch of messages.
     */
    @SuppressWarnings("unchecked")
    private static void receive(LivePlayActivity screen, ChatRoomMessage... messages) throws Exception {
        ((Observer<List<ChatRoomMessage>>) field(screen, "chatObserver")).onEvent(Arrays.asList(messages));
    }

    /**
     * Pairs alternating names and values; an odd count throws ArrayIndexOutOfBoundsException on
     * the last name.
     */
    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private static ChatRoomMessage custom(Object... namesAndValues) {
        return new ChatRoomMessage(MsgTypeEnum.custom, null, map(namesAndValues), null);
    }

    @Test
    public void beforeTheShowItWaitsWithTheLivesAndTheStartTime() {
        long start = 1_800_000_000_000L;
        // Status 0 shows the waiting layout, keeps the video hidden, and shows the lives and the
        // second part of formatStartTime for the start time.
        LivePlayActivity screen = open(0, start);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pre_layout).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.video_play_view).getVisibility());
        assertEquals("2", ((TextView) screen.findViewById(R.id.life_num)).getText().toString());
        assertEquals(AppUtils.formatStartTime(start)[1], ((TextView) screen.findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void theRoomCountsPlayersAddsChatAndStartsTheStreamWhichCantPlayHere() throws Exception {
        LivePlayActivity screen = open(0, 0);
        // The custom type 2 message sets the online count to 88, and only the text message from
        // amy enters the chat list, giving one item.
        receive(screen, custom("type", 2, "onlineCount", 88),
                new ChatRoomMessage(MsgTypeEnum.text, "hi", null, new ChatRoomMessageExtension("amy")));
        assertEquals(screen.getString(R.string.play_live_online_count, 88), ((TextView) screen.findViewById(R.id.online_count)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.chat_room)).getAdapter().getItemCount());

        // Type 1 shows the video view and the loading mark; after the looper runs, loading is
        // hidden and a toast says playback cannot load here.
        receive(screen, custom("type", 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_play_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        assertEquals(screen.getString(R.string.play_live_load_play_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongAnswersResultShowsThenTellsThePlayerIsOut() throws Exception {
        LivePlayActivity screen = open(1, 0);
        LivePlayState state = new LivePlayState(0, 1);
        state.lifes = 0;
        // Stores an answer state with zero lives, which the result is later shown against.
        LivePlayManager.getInstance().addAnswerState(state);
        // The result is stored with time 5000: getMessageAt returns nothing at 4999 and returns it
        // at 5000.
        receive(screen, custom("type", 4, "time", 5000,
                "question", map("id", 0, "text", "Q1", "options", Arrays.asList(map("optionId", 1, "text", "A", "count", 3), map("optionId", 2, "text", "B", "count", 1, "correct", 1)))));
        assertNull(LivePlayManager.getInstance().getMessageAt(4999));
        CustomMessage due = LivePlayManager.getInstance().getMessageAt(5000);

        Handler handler = (Handler) field(screen, "mainHandler");
        // Message 100 with the due result shows a dialog with the question text and sets the lives
        // display to 0 from the stored state.
        handler.obtainMessage(100, due).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Q1", ((TextView) shown.findViewById(R.id.question)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.life_num)).getText().toString());

        // Seven seconds on, the result dialog is gone and an AlertDialog shows the fail tip
        // formatted with 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(shown.isShowing());
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertEquals(screen.getString(R.string.play_live_fail_tip, 1), shadowOf((AlertDialog) told).getMessage().toString());
    }

    @Test
    public void aQuestionTakesTheFirstAnswerTapped() throws Exception {
        LivePlayActivity screen = open(1, 0);
        CustomMessage question = new CustomMessage(map("type", 3, "question", map("id", 0, "qid", "q0", "text", "Q1",
                "options", Arrays.asList(map("optionId", 1, "text", "A"), map("optionId", 2, "text", "B")))));
        ((Handler) field(screen, "mainHandler")).obtainMessage(100, question).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("B", ((TextView) shown.findViewById(R.id.answer2)).getText().toString());

        // Tapping B and then A keeps the first tap: the answer index stays 2, and question 0 no
        // longer accepts answers.
        shown.findViewById(R.id.answer2).performClick();
        shown.findViewById(R.id.answer1).performClick();
        assertEquals(2, LivePlayManager.getInstance().getAnswerState(0).userAnswerIndex);
        assertFalse(LivePlayManager.getInstance().canAnswer(0));
    }

    @Test
    public void leavingDuringTheShowAsksFirstAndTheShowsEndClosesAtOnce() throws Exception {
        LivePlayActivity screen = open(1, 0);
        // During the show, finish() opens a confirm dialog instead of closing the screen, and the
        // screen closes only after confirm is tapped.
        screen.finish();
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(screen.isFinishing());

        LivePlayActivity other = open(1, 0);
        // Type 6 closes the screen at once, with no confirm step.
        receive(other, custom("type", 6));
        assertTrue(other.isFinishing());
    }
}
