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
 * MsgComicReplyActivity and MsgNotificationActivity, opened from the message screen, stop while their pull list is built:
 * its error row asks for the layout inflater by a hidden name, which decodes to "", so no inflater comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgListScreensTest {

    private static void assertStopsAtThePullList(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        HiddenStringStop.assertStopsIn(() -> Robolectric.buildActivity(screen, intent).setup(), PullListErrorView.class, "initView");
    }

    @Test
    public void commentRepliesStopAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MsgComicReplyActivity.start(host, "replies");
        assertStopsAtThePullList(MsgComicReplyActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void notificationsStopAtTheHiddenInflaterName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MsgNotificationActivity.start(host, "notices");
        assertStopsAtThePullList(MsgNotificationActivity.class, Shadows.shadowOf(host).getNextStartedActivity());
    }
}
