/*
 * Hosts the shelf pages in a bare FragmentActivity and checks the tab's pager, the history list
 * filled from a LocalComicServer reply, a long press on a history item, and events reaching a tab
 * whose view is gone. The static block calls LocalComicServer.pickPort when the class loads,
 * before any server is made. Each server sits in try-with-resources and is closed before the views
 * are read and clicked, so those checks use only rows that are already bound.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.valtazo.util.AddNewDownloadEvent;
import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.EnterEditEvent;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.HiddenStringStop;
import com.netease.cartoonreader.activity.LocalComicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The home pager's shelf tab: its three pages, and the read history that the server's shelf fills. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFragment2Test {

    static {
        LocalComicServer.pickPort();
    }

    /**
     * Attaches the page to the activity's content frame with commitNow, so the page's view exists
     * when this returns.
     */
    private static FragmentActivity host(BaseActivity page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void pagesFavouritesHistoryAndDownloadsUntilTheDownloadsPageReadsAHiddenKey() {
        ShelfFragment2 tab = new ShelfFragment2();
        host(tab);
        ViewPager pager = tab.getView().findViewById(R.id.shelfpager);
        assertTrue(pager.getAdapter() instanceof MainPagerAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        // Making the pages, the downloads page reads its folder under a hidden key that holds a flag (README, "Hidden strings").
        HiddenStringStop.assertStopsIn(ShadowLooper::idleMainLooper, DownloadFragment.class, "onCreate");
    }

    @Test
    public void historyPageShowsTheServersShelfAndOpensAComic() throws Exception {
        ShelfFragment history = new ShelfFragment();
        FragmentActivity host;
        RecyclerView list;
        try (LocalComicServer server = new LocalComicServer(
                "{\"code\":0,\"data\":[{\"id\":\"7\",\"title\":\"first\"},{\"id\":\"8\",\"title\":\"second\"}]}")) {
            host = host(history);
            list = history.getView().findViewById(R.id.recyclerView);
            // The condition handed to await is that both rows of the reply are laid out as
            // children of the list.
            LocalComicServer.await(() -> list.getChildCount() == 2);
            // The server records each request it gets, and the first must be a POST.
            assertEquals("POST", server.asked.get(0));
        }
        assertEquals("first", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Clicking the second row must start ComicDetailActivity, which is read back from the
        // host's shadow.
        list.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void longPressOnAHistoryItemSelectsItAndIsNotAlsoATap() throws Exception {
        ShelfFragment history = new ShelfFragment();
        RecyclerView list;
        try (LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":[{\"id\":\"7\",\"title\":\"first\"}]}")) {
            host(history);
            list = history.getView().findViewById(R.id.recyclerView);
            LocalComicServer.await(() -> list.getChildCount() == 1);
        }
        // A long press that its listener does not consume lets the touch's release tap the item as well.
        assertTrue(list.getChildAt(0).performLongClick());
        assertTrue(history.hasSelection());
    }

    @Test
    public void shelfEventsWhileTheViewIsDestroyedAreIgnored() {
        ShelfFragment2 tab = new ShelfFragment2();
        FragmentActivity host = host(tab);
        // Detaching destroys the view but keeps the fragment in the manager, and this is the state
        // the three events must tolerate.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        // The test passes as long as none of the three handlers throws; nothing else is asserted.
        tab.onEventMainThread(new ComicShelfEvent(5));
        tab.onEventMainThread(new AddNewDownloadEvent("comic.zip"));
        tab.onEventMainThread(new EnterEditEvent());
        // Removing the detached tab ends its lifecycle before the next test.
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
    }
}
