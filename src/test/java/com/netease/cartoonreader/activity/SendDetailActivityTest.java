/*
 * Covers two screens reached from a chapter gift. The first test starts SendDetailActivity from a
 * SendInfo and closes it through WapShareEvent posts on the shared EventBus. The other two tests
 * open SendReceiverListActivity for gift code code1 and feed it a SuccessMessageEvent holding the
 * info built by giftWithOneTaker, with the request id read back from SettingsManager. After each
 * post, idleMainLooper runs the queued main-thread work so that views added later can be found.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.SendBookInfo;
import com.netease.cartoonreader.transaction.data.SendDetailInfo;
import com.netease.cartoonreader.transaction.data.SendUserInfo;
import com.netease.cartoonreader.transaction.local.SendInfo;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.WapShareEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Giving a chapter away: the gift's page with its share buttons, closed by a share that goes through; the gift's takers. */
@RunWith(RobolectricTestRunner.class)
public class SendDetailActivityTest {

    @Test
    public void showsTheGiftWithItsShareButtonsAndEndsOnceShared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SendInfo's fields are the screen's start data; its chapter name, chapter 2, is what
        // the section view must show below.
        SendDetailActivity.start(host, new SendInfo("c1", "s2", "comic", "chapter 2", 30, null, "brief"));
        SendDetailActivity screen = Robolectric.buildActivity(SendDetailActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("chapter 2", ((TextView) screen.findViewById(R.id.section)).getText().toString());
        assertNotNull(screen.findViewById(R.id.share_wx));

        // A failed share leaves the screen open, so the success post after it is what sets
        // RESULT_OK and finishes the screen.
        EventBus.getInstance().post(new WapShareEvent(false));
        assertTrue(!screen.isFinishing());
        EventBus.getInstance().post(new WapShareEvent(true));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listsTheGiftsTakersUnderTheGiftAndOffersSharingWhileItIsOpen() {
        SendReceiverListActivity screen = openGift();
        SendDetailInfo info = giftWithOneTaker();
        // The request's id is the one SettingsManager gave just before this one.
        int requestId = app.core.SettingsManager.getInstance().requestSendDetail(null, "code1") - 1;
        // The event carries the id computed above, so the list screen takes it as the answer to
        // its own load and fills from info.
        EventBus.getInstance().post(new SuccessMessageEvent(0, requestId, 493, info));

        assertEquals("comic", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The title is checked before idling; the share area is looked up only after the work
        // queued by the event has run.
        idleMainLooper();
        assertNotNull(screen.findViewById(R.id.share_wx));
    }

    @Test
    public void aShareThatGoesThroughReloadsTheTakersInPlaceWithOneShareArea() {
        SendReceiverListActivity screen = openGift();
        SendDetailInfo info = giftWithOneTaker();
        int requestId = app.core.SettingsManager.getInstance().requestSendDetail(null, "code1") - 1;
        EventBus.getInstance().post(new SuccessMessageEvent(0, requestId, 493, info));
        idleMainLooper();

        // A share that goes through makes the screen ask for its takers again; reading the counter
        // right after gives the id of that reload.
        EventBus.getInstance().post(new WapShareEvent(true));
        int reloadId = app.core.SettingsManager.getInstance().requestSendDetail(null, "code1") - 1;
        // Answering the reload with the same one-taker info must replace the rows, not add to
        // them.
        EventBus.getInstance().post(new SuccessMessageEvent(0, reloadId, 493, info));
        idleMainLooper();

        ListView list = screen.findViewById(R.id.listview);
        // The one taker once, under the gift's header and one share area.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Two headers: the gift's header and the share area; a second share area added by the
        // reload would make this three.
        assertEquals(2, list.getHeaderViewsCount());
    }

    /**
     * Opens the takers' list for gift code code1 through its own start method, as a host screen
     * would.
     */
    private static SendReceiverListActivity openGift() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SendReceiverListActivity.start(host, "code1");
        return Robolectric.buildActivity(SendReceiverListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds the smallest answer the list shows: a book titled comic and one taker, ann, with
     * every other field left at its default.
     */
    private static SendDetailInfo giftWithOneTaker() {
        SendDetailInfo info = new SendDetailInfo();
        info.book = new SendBookInfo();
        info.book.title = "comic";
        SendUserInfo taker = new SendUserInfo();
        taker.nickname = "ann";
        info.list = List.of(taker);
        return info;
    }
}
