/*
 * Writes a 30 by 20 PNG to a temp file, launches the re-pick picture screen for a result with its
 * path, and checks that the picture loads into the image view and the title shows. The right title
 * button starts another pick for a result. The shut button sets a result code and finishes the
 * screen.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RePickPicActivityTest {

    @Test
    public void showsThePictureAndOffersAnotherOrClosing() throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect; the file only has to decode into a
            // drawable.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RePickPicActivity.launch(host, file.getPath(), 7);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        RePickPicActivity screen = Robolectric.buildActivity(RePickPicActivity.class, intent).setup().get();

        assertNotNull(((ImageView) screen.findViewById(R.id.pic)).getDrawable());
        assertEquals(screen.getString(R.string.topic_repick_pic_title),
                ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        screen.findViewById(R.id.title_right).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // The new pick uses request code 3, not the 7 the screen was launched with.
        assertEquals(3, pick.requestCode);

        screen.findViewById(R.id.shut).performClick();
        assertEquals(14, Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
