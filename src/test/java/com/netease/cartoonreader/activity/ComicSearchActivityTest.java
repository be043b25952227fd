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
 * The search opens with a keyword; its result list's error view asks for the layout inflater under a hidden
 * service name, so the layout stops there (README, "Hidden strings").
 */
@RunWith(RobolectricTestRunner.class)
public class ComicSearchActivityTest {

    @Test
    public void stopsInflatingTheResultListOnTheHiddenServiceName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicSearchActivity.startWithKeyword(host, "Tide");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ComicSearchActivity.class.getName(), intent.getComponent().getClassName());
        HiddenStringStop.assertStopsIn(() -> Robolectric.buildActivity(ComicSearchActivity.class, intent).create(),
                PullListErrorView.class, "initView");
    }
}
