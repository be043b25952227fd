/*
 * Builds a five-tab home bar, four plain tabs and a last one added with login state. It then
 * checks that taps select a tab and notify the listener only when the selection changes.
 */
package com.netease.cartoonreader.view.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabNavigationBarTest {

    @Test
    public void theHomeTabsSelectOnTapAndTellTheHomeScreenOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeTabNavigationBar bar = new HomeTabNavigationBar(activity);
        for (int i = 0; i < 4; i++) {
            bar.addTab(i, R.string.home_tab_commic_rec, R.drawable.skin_home_tab_comic_store_selector);
        }
        bar.addTabWithLoginState(4, R.string.home_tab_account, R.drawable.skin_home_tab_myself_selector);
        // Each add call contributes one child view, so four plain tabs plus one login tab give
        // five.
        assertEquals(5, bar.getChildCount());

        List<Integer> chosen = new ArrayList<>();
        bar.setTabSelectedListener((position, view) -> chosen.add(position));
        // setHomeTab(0) reports position 0. The second tap on tab 2 hits the tab that is already
        // current and adds nothing, which leaves [0, 2].
        bar.setHomeTab(0);
        bar.getChildAt(2).performClick();
        bar.getChildAt(2).performClick();

        assertEquals(List.of(0, 2), chosen);
        assertEquals(2, bar.getCurrentIndex());
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
    }
}
