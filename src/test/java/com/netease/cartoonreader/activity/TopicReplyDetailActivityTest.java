/*
 * Opens a reply's screen with the ids 7 and 15 and plays the server's part by posting
 * SuccessMessageEvents that carry the screen's own request ids. The first test feeds a TopicDetail
 * with one text content, two comments and a next cursor, then checks the header, the input bar and
 * the list rows. The second registers TopicScreen on the EventBus to collect
 * TopicReplyDetailOperation events, taps praise, answers the recommend request and expects a
 * single event for 15.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.TopicDetail;
import com.netease.cartoonreader.transaction.data.TopicJoinMeta;
import com.netease.cartoonreader.transaction.data.TopicJoinReplyList;
import com.netease.cartoonreader.transaction.data.TopicMeta;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicReplyDetailOperation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One reply of a topic with its comments; recommending it tells the topic's screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicReplyDetailActivityTest {

    /**
     * Builds the screen from the intent start records on the host, with full setup.
     */
    private static TopicReplyDetailActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicReplyDetailActivity.start(host, "7", "15");
        return Robolectric.buildActivity(TopicReplyDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * A content piece of type text holding the given words.
     */
    private static TopicMeta text(String content) {
        TopicMeta meta = new TopicMeta();
        meta.type = "text";
        meta.content = content;
        return meta;
    }

    @Test
    public void showsTheReplyWithItsCommentsAndAsksForMoreAtTheEnd() {
        TopicReplyDetailActivity screen = open();
        assertEquals(screen.getString(R.string.topic_reply_detail), ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());

        TopicDetail detail = new TopicDetail();
        detail.nickname = "ann";
        detail.contents = new TopicMeta[]{text("first floor")};
        detail.commentInfo = new TopicJoinReplyList();
        // A non-empty next is what adds the row asking for the next page.
        detail.commentInfo.next = "p2";
        TopicJoinMeta comment = new TopicJoinMeta();
        comment.contents = new TopicMeta[]{text("agreed")};
        // The second comment has no contents set; it still counts as a row.
        detail.commentInfo.comments = new TopicJoinMeta[]{comment, new TopicJoinMeta()};
        // detailRequestId ties this event to the screen's own detail load.
        EventBus.getInstance().post(new SuccessMessageEvent(0, screen.detailRequestId, 470, detail));

        assertEquals("ann", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        assertEquals("first floor", ((TextView) screen.findViewById(R.id.reply_text)).getText().toString());
        // The input bar shows once the detail has arrived.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.false_input_layout).getVisibility());
        // The header, the two comments and the row that asks for the next page.
        assertEquals(4, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** Stands where the topic's screen listens for what was done to its replies. */
    public static class TopicScreen {
        /**
         * Each operation handed to onEventMainThread, in the order it came.
         */
        final List<TopicReplyDetailOperation> told = new ArrayList<>();

        /**
         * Records each operation it is given; the test reads the list after unregistering.
         */
        public void onEventMainThread(TopicReplyDetailOperation event) {
            told.add(event);
        }
    }

    @Test
    public void aRecommendationThatGoesThroughLocksThePraiseButtonAndTellsTheTopic() {
        TopicReplyDetailActivity screen = open();
        TopicScreen topicScreen = new TopicScreen();
        // Registered before the tap so no operation from the recommend is missed, and unregistered
        // before the checks so later posts cannot change the count.
        EventBus.register(topicScreen);
        View praise = screen.findViewById(R.id.input_praise);
        praise.performClick();
        // recommendRequestId answers the request made by the tap; a null payload is posted with
        // it.
        EventBus.getInstance().post(new SuccessMessageEvent(0, screen.recommendRequestId, 472, null));
        EventBus.unregister(topicScreen);

        assertTrue(praise.isSelected());
        assertEquals(1, topicScreen.told.size());
        // jid is the second start id, 15, as a long.
        assertEquals(15L, topicScreen.told.get(0).jid);
    }
}
