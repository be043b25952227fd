/*
 * Drives the pull-to-refresh comic list with synthetic touch events inside an activity and records
 * the loading callbacks it fires. A long downward drag must start a refresh. A short one must not,
 * nor must any drag after the empty state has switched the mode to DISABLED. The loading state
 * layout is checked separately: it shows one state child at a time and reloads from its error
 * view.
 */
package com.netease.cartoonreader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.netease.cartoonreader.widget.pulltorefresh.common.LoadingAdapterViewBaseWrap;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;
import com.netease.cartoonreader.widget.pulltorefresh.library.LoadingStateLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private Activity activity;
    private CommicPullListView list;
    /**
     * Filled by the listener set in setUp; JUnit makes a new test instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CommicPullListView(activity);
        list.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        list.setOnLoadingListener(new LoadingAdapterViewBaseWrap.LoadingListener() {
            @Override public void onLoadMore() { calls.add("loadMore"); }
            @Override public void onRefresh() { calls.add("refresh"); }
            @Override public void onLoadMoreRequested() { calls.add("requested"); }
        });
        activity.setContentView(list);
        // Runs anything posted to the main looper during setup before the first touch is sent.
        ShadowLooper.idleMainLooper();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and x stays at 100; only y changes
        // between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesTheList() {
        list.setNoMoreData(false);
        touch(MotionEvent.ACTION_DOWN, 100);
        // The moves go from y 120 to 700 in steps of 20, 30 moves and a 600 px drag from the down
        // point at 100.
        for (int y = 120; y <= 700; y += 20) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 700);

        assertTrue(list.isRefreshing());
        // Refresh is reported first, then loadMore.
        assertEquals(List.of("refresh", "loadMore"), calls);
    }

    @Test
    public void aShortPullOrADisabledModeDoesNotRefresh() {
        list.setNoMoreData(false);
        touch(MotionEvent.ACTION_DOWN, 100);
        // Only a 40 px drag, which is expected to leave the list not refreshing.
        touch(MotionEvent.ACTION_MOVE, 140);
        touch(MotionEvent.ACTION_UP, 140);
        assertFalse(list.isRefreshing());

        // showEmptyState is expected to set the mode to DISABLED, so the same long drag that
        // refreshes in the other test does nothing here and no callback is recorded.
        list.showEmptyState();
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
        touch(MotionEvent.ACTION_DOWN, 100);
        for (int y = 120; y <= 700; y += 20) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 700);
        assertFalse(list.isRefreshing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void loadingStateLayoutShowsOneStateAndReloadsFromTheErrorState() {
        LoadingStateLayout layout = new LoadingStateLayout(activity, null);
        List<String> events = new ArrayList<>();
        layout.setOnLoadingListener(new LoadingStateLayout.LoadingStateListener() {
            @Override public void onLoadingShown() { events.add("shown"); }
            @Override public void onLoadingIdle() { events.add("idle"); }
        });
        layout.showError();
        assertEquals(1, visibleChildren(layout));
        // Child 1 is the error view, and it is the only visible child after showError.
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());

        // Tapping the error view shows child 0 in its place and fires onLoadingShown once, with no
        // idle event.
        layout.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        assertEquals(1, visibleChildren(layout));
        assertEquals(List.of("shown"), events);

        layout.showContent();
        // showContent leaves none of the state children visible.
        assertEquals(0, visibleChildren(layout));
    }

    /**
     * Counts only children whose visibility is VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static int visibleChildren(LoadingStateLayout layout) {
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }
}
