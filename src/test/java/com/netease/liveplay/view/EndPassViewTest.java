/*
 * Robolectric test of the end-of-round pass view. The view is given, by hand, the two children it
 * looks up by id, then fed a result of three players. The checks cover the shown count and one
 * list entry per player. After a real measure and layout, they also check that the second entry
 * gets a larger top offset than the third.
 */
package com.netease.liveplay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.PlayPassRewardResult;
import com.netease.cartoonreader.transaction.data.PlayPassUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EndPassViewTest {

    @Test
    public void resultShowsTheCountAndOneEntryPerPlayerStaggered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EndPassView view = new EndPassView(activity);
        // These two children stand in for the view's layout, under the ids the view looks for.
        TextView num = new TextView(activity);
        num.setId(R.id.pass_num);
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.pass_list);
        view.addView(num);
        view.addView(list);
        // No layout is inflated, so onFinishInflate is called by hand to let the view pick up its
        // children.
        view.onFinishInflate();

        PlayPassRewardResult result = new PlayPassRewardResult();
        result.count = 3;
        result.list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PlayPassUserInfo user = new PlayPassUserInfo();
            user.nickName = "p" + i;
            user.rewardMoney = 250;
            result.list.add(user);
        }
        // The result has a count of 3 and three entries, each with a reward of 250.
        view.setData(result);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(num.getText().toString().contains("3"));
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);

        activity.setContentView(view);
        // Width is exactly 1000 and height at most 1000; the list is measured and laid out so
        // child views exist before their decorations are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 1000);
        Rect odd = new Rect();
        Rect even = new Rect();
        // Child 1 is the second entry (odd position) and child 2 the third (even); each rect
        // receives that child's decoration offsets.
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(1), odd);
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(2), even);
        // The odd entry is pushed down further than the even one, which makes the stagger.
        assertTrue(odd.top > even.top);
    }
}
