/*
 * Gives DashangPager ten gifts and checks they are paged eight to a page. The test builds the
 * second page directly, taps its second cell and checks the reported position, the pager's current
 * view and the shown gift count.
 */
package com.netease.cartoonreader.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.Gift;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashangPagerTest {

    @Test
    public void giftsStandInPagesOfEightAndATapSelectsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DashangPager pager = new DashangPager(activity, null);
        List<Gift> gifts = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Gift gift = new Gift();
            gift.title = "gift " + i;
            gifts.add(gift);
        }
        // A one-element array so the lambda can record the tapped position.
        final int[] tapped = {-1};
        pager.setOnItemClickListener((view, position) -> tapped[0] = position);
        pager.setData(gifts);
        // Ten gifts at eight per page round up to 2 pages.
        assertEquals(2, pager.getAdapter().getCount());

        // Builds page 1 into a throwaway container; it holds gifts 8 and 9, so its cell 1 is
        // overall position 8 + 1 = 9.
        ViewGroup secondPage = (ViewGroup) pager.getAdapter().instantiateItem(new FrameLayout(activity), 1);
        assertEquals(2, secondPage.getChildCount());
        View cell = secondPage.getChildAt(1);
        cell.performClick();
        assertEquals(9, tapped[0]);
        assertEquals(cell, pager.getCurrentView());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.gift_num).getVisibility());
    }
}
