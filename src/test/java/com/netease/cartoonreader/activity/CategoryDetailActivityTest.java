/*
 * Opens the category detail screen for a section through its static start. The section's text must
 * become the title, and a RankListFragment must fill the fragment container.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.core.RankListFragment;
import app.core.SectionConfig;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A rank section opens in the category screen: its title on top, its rank list as the page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    @Test
    public void showsTheSectionTitleAndItsRankList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SectionConfig section = new SectionConfig();
        // With ctype 9999 and type 1, the screen is expected to show a rank list. The URL points
        // at localhost, so no outside server is named.
        section.ctype = 9999;
        section.type = 1;
        section.text = "hits";
        section.url = "http://localhost/rank";
        CategoryDetailActivity.start(host, section);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        CategoryDetailActivity screen = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();

        assertEquals("hits", ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        // The fragment is looked up by its container id, so any fragment class other than
        // RankListFragment fails the check.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RankListFragment);
    }
}
