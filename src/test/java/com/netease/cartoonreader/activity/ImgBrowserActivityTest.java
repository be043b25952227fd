/*
 * Opens the two image browsers, the gallery and the local picker, on intents that carry a list of
 * image paths. It checks their counters and paging and what their save and done buttons do.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.StringDecoder;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The image galleries open on the images their intent names (under the app's hidden extra name). */
@RunWith(RobolectricTestRunner.class)
public class ImgBrowserActivityTest {

    /**
     * Puts the image list under the key StringDecoder.decode returns for an empty byte array, the
     * same call the local picker's result is read with below.
     */
    private static Intent intentOf(Class<? extends Activity> screen, String... images) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putStringArrayListExtra(StringDecoder.decode(new byte[]{}), new ArrayList<>(Arrays.asList(images)));
    }

    @Test
    public void galleryPagesThroughTheImagesAndSavesNoneNotYetLoaded() {
        GalleryImgBrowserActivity activity = Robolectric.buildActivity(GalleryImgBrowserActivity.class,
                intentOf(GalleryImgBrowserActivity.class, "https://img.example/a.png", "https://img.example/b.gif")).setup().get();
        ViewPager pager = activity.findViewById(R.id.gallery_view_pager_sample_gallery);
        TextView index = activity.findViewById(R.id.img_index);
        // Two images give two pages; the index reads 1 and the total reads /2, slash included.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1", index.getText().toString());
        assertEquals("/2", ((TextView) activity.findViewById(R.id.img_num)).getText().toString());

        // Moving the pager updates the index to 2 without idling the looper.
        pager.setCurrentItem(1);
        assertEquals("2", index.getText().toString());
        // Neither remote image has loaded in the test, so saving the current page reports failure
        // in a toast.
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.save_pic_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localBrowserCountsThePickedImagesAndHandsThemBack() {
        LocalImgBrowserActivity activity = Robolectric.buildActivity(LocalImgBrowserActivity.class,
                intentOf(LocalImgBrowserActivity.class, "/sdcard/DCIM/1.jpg", "/sdcard/DCIM/2.jpg")).setup().get();
        // The title joins position and count, as 1/2.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());
        TextView done = activity.findViewById(R.id.done);
        // Both passed images count as picked, so the label shows 2 and the button is enabled.
        assertEquals("done (2)", done.getText().toString());
        assertTrue(done.isEnabled());

        done.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // Done finishes with RESULT_OK and hands back the list under the same key, still holding
        // both paths.
        assertEquals(2, Shadows.shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(StringDecoder.decode(new byte[]{})).size());
    }
}
