/*
 * Hosts TopicFragment in a bare FragmentActivity and checks its two child pages, TopicHomeFragment
 * first and the topic list second. The static block calls LocalComicServer.pickPort once when the
 * class loads. The first test lets the list load from a local server reply. The second drives the
 * home by posting replies itself, using request ids worked out from ScoreManager.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.TopicDetailActivity;
import com.netease.cartoonreader.activity.LocalComicServer;
import com.netease.cartoonreader.transaction.data.TopicData;
import com.netease.cartoonreader.transaction.data.TopicInfo;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The topic tab pages its home and its topic list (TopicPagerAdapter); the list shows the server's topics and opens one. */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    static {
        LocalComicServer.pickPort();
    }

    @Test
    public void pagesHomeAndListAndTheListOpensATopic() throws Exception {
        // Closed in finally rather than try-with-resources, so the list's later checks and click
        // run with no server.
        LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{\"next\":\"\",\"topics\":[{\"tid\":11,\"title\":\"first\"},"
                + "{\"tid\":12,\"title\":\"second\"}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicFragment tab = new TopicFragment();
        RecyclerView list;
        try {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            ShadowLooper.idleMainLooper();
            assertEquals(2, tab.getChildFragmentManager().getFragments().size());
            assertEquals(TopicHomeFragment.class, tab.getChildFragmentManager().getFragments().get(0).getClass());
            list = tab.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
            long deadline = System.currentTimeMillis() + 5000;
            // Polls for up to five seconds, idling the main looper each time so replies posted to
            // the main thread can bind their rows.
            while (list.getChildCount() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.close();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aListReplyWithoutTopicsStillShowsTheHome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicFragment tab = new TopicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        TopicHomeFragment home = (TopicHomeFragment) tab.getChildFragmentManager().getFragments().get(0);
        // The home asks for its header, then its list; the answers come under the ids of those two requests.
        home.refresh();
        // The code treats sendStringP's result as a fresh request id: one less is the list request
        // that refresh made, and one less again is the header request. If refresh used 40 and 41,
        // the call returns 42, so listRequest is 41 and the header is 40. This holds only while
        // each request takes the next id and nothing else sends in between.
        int listRequest = ScoreManager.getInstance().sendStringP("") - 1;
        TopicData header = new TopicData();
        header.banners = new TopicInfo[0];
        header.topics = new TopicInfo[0];
        // The header reply has empty banner and topic arrays; the list reply is a bare TopicData.
        EventBus.getInstance().post(new SuccessMessageEvent(0, listRequest - 1, 468, header));
        EventBus.getInstance().post(new SuccessMessageEvent(0, listRequest, 468, new TopicData()));
        // Even with no topics in the list reply, the home's loading state must hide.
        assertEquals(View.GONE, home.getView().findViewById(R.id.loading_state_container).getVisibility());
    }
}
