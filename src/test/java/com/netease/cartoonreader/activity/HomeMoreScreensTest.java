/*
 * Launches the ranking and recommendation-list screens from a plain host activity and checks their
 * layouts. The ranking shows its title bar, tab strip, pager and a visible loading state. The
 * recommendation list asks a local server once and hides its loading state after the answer, and
 * an empty path finishes it at once.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The screens the home page's "more" links open: the ranking and a recommendation's full list. */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreScreensTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own host and reads that
     * host's next started activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rankingShowsItsTitleBarPagerAndLoadingState() {
        RankActivity.launch(host, "r1");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        RankActivity screen = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(R.id.title_left));
        assertNotNull(screen.findViewById(R.id.tab_slide));
        assertTrue(screen.findViewById(R.id.viewpager) instanceof ViewPager);
        // Loading stays visible right after setup, since no answer has been handled yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_state_layout).getVisibility());
    }

    @Test
    public void recommendationListAsksTheServerForItsPathAndShowsThePage() throws Exception {
        // The server gives every request the same code-0 body and records each request's method;
        // try-with-resources stops it when the test ends.
        try (LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{}}")) {
            RecMoreListActivity.launch(host, "rec/more");
            Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
            RecMoreListActivity screen = Robolectric.buildActivity(RecMoreListActivity.class, intent).setup().get();
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            // Waits up to about five seconds for the adapter to be set, taken as the sign that the
            // answer was handled.
            LocalComicServer.await(() -> list.getAdapter() != null);
            // Exactly one request must reach the server for the page.
            assertEquals(1, server.asked.size());
            assertEquals(View.GONE, screen.findViewById(R.id.loading_state_layout).getVisibility());
        }
    }

    @Test
    public void recommendationWithoutAPathClosesAtOnce() {
        RecMoreListActivity.launch(host, "");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        RecMoreListActivity screen = Robolectric.buildActivity(RecMoreListActivity.class, intent).setup().get();
        // An empty path finishes the screen during setup.
        assertTrue(screen.isFinishing());
    }
}
