/*
 * Checks the category list screen through a helper that builds a CategoryInfo, calls the static
 * start from a host activity, and builds the screen from the recorded intent. An ordinary category
 * must get four sort pages in its pager. A category whose text equals the order-end label must get
 * three. An empty URL must make the screen finish during setup.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A category opens with its sort tabs; the finished-comics category has no "end" tab; no URL closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailListActivityTest {

    /**
     * Returns a screen that has already run create, start and resume, so callers can check its
     * state straight away; each call uses a new host.
     */
    private static CategoryDetailListActivity open(String text, String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryInfo info = new CategoryInfo();
        info.text = text;
        info.url = url;
        CategoryDetailListActivity.start(host, info);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CategoryDetailListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCategoryWithItsSortTabs() {
        CategoryDetailListActivity screen = open("romance", "http://localhost/category/1");
        assertEquals("romance", ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The category text is the order-end label itself, read from resources, so the match holds
        // whatever value that string has.
        CategoryDetailListActivity finished = open(screenString(R.string.home_category_order_end), "http://localhost/category/2");
        assertEquals(3, ((ViewPager) finished.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void aCategoryWithoutUrlClosesTheScreen() {
        // The title matches the working case, so the empty URL alone is what closes the screen.
        assertTrue(open("romance", "").isFinishing());
    }

    /**
     * Reads the string from the application rather than from a screen, because open() needs the
     * text before any screen exists.
     */
    private static String screenString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
