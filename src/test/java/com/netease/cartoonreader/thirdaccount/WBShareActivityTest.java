/*
 * Calls shareText from a plain host activity, then builds WBShareActivity from the intent the host
 * tried to start. With no Weibo client in the test environment, the screen must finish at once and
 * show the share-failure toast.
 */
package com.netease.cartoonreader.thirdaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    @Test
    public void aShareWithoutWeiboInstalledTellsItFailedAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WBShareActivity.shareText(host, "title", "a comic", "");
        // Robolectric records the started intent instead of launching it, so the test reads it
        // back and builds the screen from it by hand.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        WBShareActivity screen = Robolectric.buildActivity(WBShareActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.share_tip_fail), ShadowToast.getTextOfLatestToast());
    }
}
