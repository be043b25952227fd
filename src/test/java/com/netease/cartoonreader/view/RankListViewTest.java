/*
 * Lays out a RankListView at 1080x1920 and feeds it synthetic touches. With a header holding
 * R.id.header and R.id.top_3_container, a pull must push the top-three container's top margin down
 * and release must spring it back with the list idle again. With the rank screen's real header,
 * which lacks those ids, a drag must leave the list idle.
 */
package com.netease.cartoonreader.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RankListViewTest {

    @Test
    public void pullingTheRankListStretchesTheTopThreeAndReleasingSpringsThemBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RankListView list = new RankListView(activity, Robolectric.buildAttributeSet().build());
        RelativeLayout header = new RelativeLayout(activity);
        // The list finds the header and the top-three container by these ids.
        header.setId(R.id.header);
        LinearLayout top3 = new LinearLayout(activity);
        top3.setId(R.id.top_3_container);
        header.addView(top3, new RelativeLayout.LayoutParams(100, 100));
        list.addHeaderView(header);
        show(activity, list);

        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 1000);
        // A 1000 px drag gives 400 px at 40%, and the cap is 170dp; at density 1 that is 170 px,
        // so the cap wins.
        int stretched = ((RelativeLayout.LayoutParams) top3.getLayoutParams()).topMargin;
        // 40% of the drag, up to 70dp below the 100dp header.
        assertEquals(Math.min(400, (int) (170 * activity.getResources().getDisplayMetrics().density)), stretched);
        touch(list, MotionEvent.ACTION_UP, 1000);
        // Runs 400 ms of main-looper time so the spring-back animation can finish.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

        // At rest the margin is back to 100dp, the header's height in pixels.
        int headerHeight = (int) (100 * activity.getResources().getDisplayMetrics().density);
        assertEquals(headerHeight, ((RelativeLayout.LayoutParams) top3.getLayoutParams()).topMargin);
        assertEquals(RankListView.STATE_IDLE, list.pullState);
    }

    @Test
    public void aFingerMovingOnTheRankScreensHeaderLeavesTheListIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RankListView list = new RankListView(activity, Robolectric.buildAttributeSet().build());
        // ComicRankActivity's header: it has no R.id.header and no R.id.top_3_container.
        list.addHeaderView(activity.getLayoutInflater().inflate(R.layout.view_rank_header_layout, null));
        show(activity, list);

        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        assertEquals(RankListView.STATE_IDLE, list.pullState);
    }

    private static void show(Activity activity, RankListView list) {
        // Two rows give the list content to lay out; measure and layout are called directly so it
        // has its full size before the touches come.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x = 10 with no meta state, recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
