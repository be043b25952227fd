/*
 * Checks that PlayRankActivity.start fires an intent for PlayRankActivity itself, and that a
 * screen built from that intent comes up without finishing at once.
 */
package com.netease.liveplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlayRankActivityTest {

    @Test
    public void startOpensTheRankScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayRankActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PlayRankActivity.class.getName(), intent.getComponent().getClassName());
        // isFinishing stays false only if the screen accepts what start() put in the intent and
        // does not close itself during setup.
        assertFalse(Robolectric.buildActivity(PlayRankActivity.class, intent).setup().get().isFinishing());
    }
}
