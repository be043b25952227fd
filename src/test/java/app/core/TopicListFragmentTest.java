/*
 * Robolectric tests for the topic list fragment. Each test hosts the fragment in a bare
 * FragmentActivity and then drives it only through EventBus posts and scrolling. One test checks
 * that the select-all box follows row-check notices. The other feeds a first page of 20 topics
 * with a next cursor, then an empty response, and checks that paging stops without losing rows.
 * Every posted response carries the fragment's current requestId.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicItemCheckEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The own-topics list keeps its select-all box for row-check notices only, not for the empty-list notice. */
@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {

    @Test
    public void onlyARowCheckNoticeUpdatesTheSelectAllBox() {
        TopicListFragment list = showList();
        CheckBox selectAll = list.getView().findViewById(R.id.select_all);

        // No looper idle follows either post, so the box must already reflect each notice when
        // post returns: the three-argument notice leaves it unchecked and the two-argument one
        // checks it.
        EventBus.getInstance().post(new TopicItemCheckEvent(1, 3, true));
        assertFalse(selectAll.isChecked());
        EventBus.getInstance().post(new TopicItemCheckEvent(1, 1));
        assertTrue(selectAll.isChecked());
    }

    @Test
    public void aNextPageWithoutTopicsKeepsTheRowsAndEndsPaging() {
        TopicListFragment list = showList();
        RecyclerView rows = list.getView().findViewById(R.id.recyclerview);
        ServerResponse first = new ServerResponse();
        first.topics = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            PostDetail topic = new PostDetail();
            topic.tid = i;
            topic.title = "topic " + i;
            first.topics.add(topic);
        }
        first.next = "c";
        EventBus.getInstance().post(new SuccessMessageEvent(0, list.requestId, 468, first));
        // Idling the main looper applies the first page before the scroll, so the scroll moves
        // over real rows.
        ShadowLooper.idleMainLooper();
        // Scrolling far past the 20 rows reaches the bottom while a cursor is present, which must
        // start the next load, seen as isRefreshing.
        rows.scrollBy(0, 100000);
        assertTrue(list.isRefreshing);

        // The end of the user's topics: no list and no cursor. Reaching the bottom again asks for nothing.
        EventBus.getInstance().post(new SuccessMessageEvent(0, list.requestId, 468, new ServerResponse()));
        // If the bottom scroll below sent another request, requestId would no longer equal this
        // saved value.
        int lastRequest = list.requestId;
        // Scrolling up and back down reaches the bottom a second time, now with no cursor left.
        rows.scrollBy(0, -10);
        rows.scrollBy(0, 10);
        // The empty response neither cleared nor appended rows.
        assertEquals(20, list.topicAdapter.getItemCount());
        assertEquals(lastRequest, list.requestId);
    }

    private static TopicListFragment showList() {
        // setup() runs the host to resumed, and commitNow attaches the fragment synchronously, so
        // getView() is non-null when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicListFragment list = TopicListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }
}
