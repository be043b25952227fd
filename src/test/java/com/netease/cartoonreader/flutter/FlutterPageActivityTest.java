/*
 * Opens FlutterPageActivity with a page Uri as its intent data, sends it a FlutterCrashEvent
 * directly, and checks whether it stays open.
 */
package com.netease.cartoonreader.flutter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterPageActivityTest {

    private FlutterPageActivity open(Uri page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterPageActivity.class).setData(page);
        return Robolectric.buildActivity(FlutterPageActivity.class, intent).setup().get();
    }

    @Test
    public void crashedPageShowsItsCrashViewWhoseBackCloses() {
        // With an address, a crash leaves the screen open to show its crash view, and that view's
        // back button then closes it.
        FlutterPageActivity activity = open(Uri.parse("comic://flutter/rank"));
        activity.onEventMainThread(new FlutterCrashEvent());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.flutter_crash_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashOfAPageWithoutAddressCloses() {
        // With no data Uri, a crash closes the screen straight away.
        FlutterPageActivity activity = open(null);
        activity.onEventMainThread(new FlutterCrashEvent());
        assertTrue(activity.isFinishing());
    }
}
