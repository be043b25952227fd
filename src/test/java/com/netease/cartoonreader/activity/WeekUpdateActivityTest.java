/*
 * Starts WeekUpdateActivity with a plain intent and checks that the tab strip inside
 * sliding_layout matches its ViewPager in count and first title.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The week's updates screen opens with one titled tab per day's page. */
@RunWith(RobolectricTestRunner.class)
public class WeekUpdateActivityTest {

    @Test
    public void opensWithOneTabPerDay() {
        WeekUpdateActivity screen = Robolectric.buildActivity(WeekUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeekUpdateActivity.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The tabs are read from the first child of sliding_layout, so this check depends on that
        // layout keeping its tab views in one inner group.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sliding_layout)).getChildAt(0);
        assertEquals(pager.getAdapter().getCount(), strip.getChildCount());
        // Only the first tab's text is compared with the pager's title.
        assertEquals(pager.getAdapter().getPageTitle(0), ((TextView) strip.getChildAt(0)).getText());
    }
}
