package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import app.core.PullListErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A book list opens from its title; its pull list's error view asks for the layout inflater under a hidden
 * service name, so the layout stops there (README, "Hidden strings").
 */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    @Test
    public void stopsInflatingThePullListOnTheHiddenServiceName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookListActivity.start(host, "", "Summer reads");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), intent.getComponent().getClassName());
        HiddenStringStop.assertStopsIn(() -> Robolectric.buildActivity(BookListActivity.class, intent).create(),
                PullListErrorView.class, "initView");
    }
}
