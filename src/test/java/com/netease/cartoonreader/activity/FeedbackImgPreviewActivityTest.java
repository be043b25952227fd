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

@RunWith(RobolectricTestRunner.class)
public class FeedbackImgPreviewActivityTest {

    @Test
    public void launchOpensThePreviewOfTheImage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackImgPreviewActivity.launch(host, "/sdcard/feedback/1.jpg");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        FeedbackImgPreviewActivity activity = Robolectric.buildActivity(FeedbackImgPreviewActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.preview_img));
        assertNotNull(activity.findViewById(R.id.feedback_save));
    }

    @Test
    public void previewWithoutAnImageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackImgPreviewActivity.class);
        FeedbackImgPreviewActivity activity = Robolectric.buildActivity(FeedbackImgPreviewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
