package com.netease.cartoonreader.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.FanUser;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CircularImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComicUrgeListViewTest {

    @Test
    public void fewerFansThanSlotsFillTheLastSlotsAndEachShowsItsRankBadge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComicUrgeListView list = new ComicUrgeListView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setId(R.id.urge_list_content);
        for (int i = 0; i < 3; i++) {
            FrameLayout slot = new FrameLayout(activity);
            slot.setVisibility(View.INVISIBLE);
            CircularImageView avatar = new CircularImageView(activity);
            avatar.setId(R.id.ava);
            ImageView level = new ImageView(activity);
            level.setId(R.id.vip_lev);
            slot.addView(avatar);
            slot.addView(level);
            content.addView(slot);
        }
        list.addView(content);
        list.onFinishInflate();

        list.bindUrgeList(Arrays.asList(fan(11, 1), fan(22, 0)), 0);
        assertEquals(2, list.getDataCount());
        assertEquals(View.INVISIBLE, content.getChildAt(0).getVisibility());
        assertEquals("11", content.getChildAt(1).getTag());
        assertEquals("22", content.getChildAt(2).getTag());
        assertEquals(View.VISIBLE, content.getChildAt(2).getVisibility());
        assertEquals(R.drawable.a25, shadowResource(content.getChildAt(1)));
    }

    private static int shadowResource(View slot) {
        return org.robolectric.Shadows.shadowOf(((ImageView) slot.findViewById(R.id.vip_lev)).getDrawable()).getCreatedFromResId();
    }

    private static FanUser fan(long id, int rank) {
        FanUser fan = new FanUser();
        fan.userId = id;
        fan.fansRank = rank;
        return fan;
    }
}
