/*
 * Checks that the feedback image preview opens from launch with a path and shows its image and
 * save views. It then waits for loading of the missing file to fail and show the reload button. An
 * intent without an image closes the screen at once.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackImgPreviewActivityTest {

    @Test
    public void launchOpensThePreviewOfTheImage() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackImgPreviewActivity.launch(host, "/sdcard/feedback/1.jpg");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        FeedbackImgPreviewActivity activity = Robolectric.buildActivity(FeedbackImgPreviewActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.preview_img));
        assertNotNull(activity.findViewById(R.id.feedback_save));

        // The missing file fails on the image loader's own thread; its answer is taken here, not in the next test's set-up.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds of wall time, sleeping first and then running the main
        // looper, because the reload button appears only after the failure is posted back.
        while (activity.findViewById(R.id.reload_button) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Asserted after the loop so that a timeout fails here.
        assertNotNull(activity.findViewById(R.id.reload_button));
    }

    @Test
    public void previewWithoutAnImageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackImgPreviewActivity.class);
        FeedbackImgPreviewActivity activity = Robolectric.buildActivity(FeedbackImgPreviewActivity.class, intent).setup().get();
        // An intent with no extras finishes the screen during setup.
        assertTrue(activity.isFinishing());
    }
}
