/*
 * Shows the share popup over a bare activity under Robolectric and checks three things. Each
 * tapped share button is passed as a number to the callback given to the constructor. While the
 * popup is shown it dims the host window, and dismissing it restores full opacity. The
 * three-argument form with true gives a variant whose no_pop button closes the popup and stores
 * false under "urge_share_pop" in the "app" preferences.
 */
package com.netease.cartoonreader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    @Test
    public void theShareSheetNamesTheChosenTargetAndItsUrgeVersionCanBeTurnedOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        SharePopupWindow sheet = new SharePopupWindow(activity, chosen::add);
        sheet.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The callback is the list's add method, so each tap appends one entry in tap order.
        sheet.getContentView().findViewById(R.id.share_wx).performClick();
        sheet.getContentView().findViewById(R.id.share_wb).performClick();
        assertEquals(List.of(2, 6), chosen);
        // The dimming is animated, so the main looper is run 400 ms forward before the window
        // alpha is compared with 0.6 within 0.01.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.01f);
        sheet.dismiss();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.01f);

        SharePopupWindow urge = new SharePopupWindow(activity, chosen::add, true);
        urge.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(urge.isShowing());
        urge.getContentView().findViewById(R.id.no_pop).performClick();
        assertFalse(urge.isShowing());
        assertFalse(activity.getSharedPreferences("app", 0).getBoolean("urge_share_pop", true));
    }
}
