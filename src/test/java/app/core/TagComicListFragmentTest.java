/*
 * Hosts TagComicListFragment.newInstance(3) in a bare FragmentActivity and feeds it pages by
 * posting SuccessMessageEvent on EventBus. Each post is followed by idling the main looper, so the
 * fragment's main-thread handler runs before the checks. The first test reads the grid's adapter
 * after one page. The second sets private fields by reflection to mimic a load-more in flight,
 * then answers it with an empty page.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.TagRecyclerView;
import com.valtazo.util.SuccessMessageEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tag's comic list opens with its loading state, and a page of sections (a header row, then its
 * comics) fills the grid: each comic's position tells its section, whose title the click reports.
 */
@RunWith(RobolectricTestRunner.class)
public class TagComicListFragmentTest {

    @Test
    public void aPageOfSectionsFillsTheGrid() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TagComicListFragment.newInstance(3)).commitNow();
        TagRecyclerView grid = host.findViewById(R.id.tag_recyclerview);
        LoadingStateContainer state = host.findViewById(R.id.loading_state_layout);
        assertNotNull(grid);
        // Before any page arrives, the loading state covers the grid.
        assertEquals(View.VISIBLE, state.getVisibility());

        PageResult page = new PageResult();
        page.setNext("n2");
        // Five entries: header Monday, comics Cat and Dog, header Tuesday, comic Fox; headers have
        // type 1 and comics type 2.
        page.setList(JsonParser.parseString("["
                + "{\"type\":1,\"title\":\"Monday\",\"updateCount\":2,\"desc\":\"new\"},"
                + "{\"type\":2,\"book\":{\"id\":\"7\",\"title\":\"Cat\"}},"
                + "{\"type\":2,\"book\":{\"id\":\"8\",\"title\":\"Dog\"}},"
                + "{\"type\":1,\"title\":\"Tuesday\",\"updateCount\":1,\"desc\":\"more\"},"
                + "{\"type\":2,\"book\":{\"id\":\"9\",\"title\":\"Fox\"}}]").getAsJsonArray());
        EventBus.getDefault().post(new SuccessMessageEvent(0, 0, 261, page));
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) grid.getRecyclerView().getRefreshableView();
        UpdateListAdapter adapter = (UpdateListAdapter) list.getAdapter();
        // All five entries, headers included, become adapter rows, and the loading state hides.
        assertEquals(5, adapter.getItemCount());
        assertEquals(View.GONE, state.getVisibility());
        // getTypeAt maps a position to its section. Fox at position 4 gives 1, whose title is
        // Tuesday, and Dog at position 2 maps to Monday's section.
        assertEquals(1, grid.getTypeAt(4));
        assertEquals("Tuesday", adapter.getSectionTitle(grid.getTypeAt(4)));
        assertEquals("Monday", adapter.getSectionTitle(grid.getTypeAt(2)));
        // getHeaderView also takes the section index, so header 1 shows Tuesday's desc.
        TextView desc = adapter.getHeaderView(1).findViewById(R.id.desc);
        assertEquals("more", desc.getText().toString());
    }

    @Test
    public void aLastPageWithoutItemsKeepsTheGrid() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TagComicListFragment fragment = TagComicListFragment.newInstance(3);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        PageResult page = new PageResult();
        page.setNext("n2");
        page.setList(JsonParser.parseString("[{\"type\":1,\"title\":\"Monday\"},"
                + "{\"type\":2,\"book\":{\"id\":\"7\",\"title\":\"Cat\"}}]").getAsJsonArray());
        EventBus.getDefault().post(new SuccessMessageEvent(0, 0, 261, page));
        ShadowLooper.idleMainLooper();

        // Reflection puts the fragment into the load-more state without scrolling the grid.
        Field loadingMore = TagComicListFragment.class.getDeclaredField("loadingMore");
        Field requestId = TagComicListFragment.class.getDeclaredField("requestId");
        loadingMore.setAccessible(true);
        requestId.setAccessible(true);
        loadingMore.setBoolean(fragment, true);
        // The reply goes straight to the handler, carrying the fragment's current requestId and a
        // PageResult with no list set.
        fragment.onEventMainThread(new SuccessMessageEvent(0, requestId.getInt(fragment), 261, new PageResult()));

        TagRecyclerView grid = host.findViewById(R.id.tag_recyclerview);
        RecyclerView list = (RecyclerView) grid.getRecyclerView().getRefreshableView();
        // The first page's two rows, Monday and Cat, must survive the empty reply.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
