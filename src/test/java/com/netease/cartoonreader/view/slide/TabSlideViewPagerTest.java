/*
 * Checks, on the rank screen layout, the dot indicator under the category tabs. It is hidden for a
 * single tab, and for many tabs it shows one dot and one indicator page per group.
 */
package com.netease.cartoonreader.view.slide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.DotIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TabSlideViewPagerTest {

    @Test
    public void theRankScreenShowsOneDotForEachGroupOfCategoryTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.ay);
        TabSlideViewPager tabs = activity.findViewById(R.id.tab_slide);
        DotIndicator dots = tabs.findViewById(R.id.indicator);

        tabs.setupPager(pagerOf(1), Collections.singletonList("hot"));
        // One tab fills only one group, so the dots are hidden.
        assertEquals(View.GONE, dots.getVisibility());

        // Seven columns by two rows: fifteen categories make two groups.
        tabs.setupPager(pagerOf(15), Collections.nCopies(15, "tab"));
        assertEquals(View.VISIBLE, dots.getVisibility());
        // With fourteen tabs per group, fifteen tabs need ceil(15 / 14) = 2 groups, and both the
        // dots and the inner pager count 2.
        assertEquals(2, dots.getTotalItems());
        ViewPager indicator = tabs.findViewById(R.id.indicator_viewpager);
        assertEquals(2, indicator.getAdapter().getCount());
    }

    /**
     * Builds a bare ViewPager whose adapter only answers a page count and view identity; the test
     * reads that count, not real pages.
     */
    private static ViewPager pagerOf(int count) {
        ViewPager pages = new ViewPager(RuntimeEnvironment.getApplication());
        pages.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return count; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        });
        return pages;
    }
}
