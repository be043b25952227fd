/*
 * Opens the VIP category screen from a host and checks its title and its four sort pages. It then
 * taps the open-VIP button and expects ComicPayActivity to be started. A ProfileChangeEvent posted
 * on the app EventBus must then hide the floating VIP container, so the screen has to be listening
 * on that bus while it is resumed.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.EventBus;

import com.app.event.ProfileChangeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The VIP category opens with its sort tabs and the open-VIP banner, which leads to the VIP purchase; a profile change hides the floating banner. */
@RunWith(RobolectricTestRunner.class)
public class CategoryVipDetailActivityTest {

    @Test
    public void showsTheTabsAndTheBannerOpensThePurchase() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryInfo info = new CategoryInfo();
        info.text = "vip";
        info.url = "http://localhost/category/vip";
        CategoryVipDetailActivity.start(host, info);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        CategoryVipDetailActivity screen = Robolectric.buildActivity(CategoryVipDetailActivity.class, intent).setup().get();

        assertEquals("vip", ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        // performClick runs the click listener at once, so the started intent is already recorded
        // on the screen's shadow.
        screen.findViewById(R.id.open_vip).performClick();
        assertEquals(ComicPayActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The visibility check comes right after the post, so it relies on the event being handled
        // before post returns.
        EventBus.getInstance().post(new ProfileChangeEvent());
        assertEquals(View.GONE, screen.findViewById(R.id.float_vip_container).getVisibility());
    }
}
