/*
 * Writes a 40x30 blue PNG to the cache directory and builds the crop screen from createIntent with
 * its path. The test treats loading as asynchronous: it sleeps and drains the main looper until
 * the view's imageBitmap is set. OK must finish with RESULT_OK and the path of a non-empty saved
 * file. Cancel must finish with RESULT_CANCELED, even when the source file does not exist.
 */
package com.netease.cartoonreader.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NeteaseImageCropActivityTest {

    @Test
    public void theCropScreenLoadsTheSourceAndReturnsTheCroppedFile() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = NeteaseImageCropActivity.createIntent(caller, source.getAbsolutePath());

        NeteaseImageCropActivity crop = Robolectric.buildActivity(NeteaseImageCropActivity.class, intent).setup().get();
        NeteaseCropImageView view = crop.findViewById(R.id.crop_image_view);
        // At most 100 rounds of a 20 ms sleep plus a looper drain, about two seconds; each drain
        // lets posted results land.
        for (int i = 0; i < 100 && view.imageBitmap == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.imageBitmap);

        crop.findViewById(R.id.ok_btn).performClick();
        ShadowActivity shadow = shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The returned path is expected to equal PhotoUtil.getProfilePath.
        String path = shadow.getResultIntent().getStringExtra("extra_comic_user_avatar_path");
        assertEquals(PhotoUtil.getProfilePath(), path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void cancelReturnsNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A path to no file, so cancel must work even when nothing was loaded.
        Intent intent = NeteaseImageCropActivity.createIntent(caller, "/no/such/file.png");
        NeteaseImageCropActivity crop = Robolectric.buildActivity(NeteaseImageCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.cancel_btn).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
