/*
 * Opens the card viewer through its static launch with two image URLs and start index 1. The pager
 * must hold both cards and sit on the second one. Moving to the first page must set isPageChanged,
 * and the shut-down button must finish the activity.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComicCardScanActivityTest {

    private ComicCardScanActivity open(String... urls) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The URLs are passed in a new ArrayList, and index 1 selects the second card, c2.
        ComicCardScanActivity.launch(host, new ArrayList<>(Arrays.asList(urls)), 1);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComicCardScanActivity.class, intent).setup().get();
    }

    @Test
    public void viewerShowsEachCardFromTheChosenOneAndCloses() {
        ComicCardScanActivity activity = open("https://img.example/c1.png", "https://img.example/c2.png");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        // The page change made by setCurrentItem must reach the activity and set isPageChanged.
        assertTrue(activity.isPageChanged);
        activity.findViewById(R.id.shut_down).performClick();
        assertTrue(activity.isFinishing());
    }
}
