/*
 * Drives the local picture picker through its launcher: the intent recorded by startForResult
 * opens the screen, three select events posted on the shared EventBus pick two pictures and then
 * unpick the first, and the test checks both the thumbnail row and the list handed back with a
 * result.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.core.EventBus;
import app.core.ImageLoadType;

import com.netease.cartoonreader.R;
import com.valtazo.util.LocalPicSelectEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

/** Pictures picked and unpicked in the browser show as thumbnails, and the screen hands back those still picked. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocalPicActivityTest {

    @Test
    public void aPictureUnpickedInTheBrowserLeavesTheThumbnailsAndTheResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 5 and 12 go straight into startForResult; the test only needs the intent it records on
        // the host.
        SelectLocalPicActivity.startForResult(host, 5, 12);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        SelectLocalPicActivity screen = Robolectric.buildActivity(SelectLocalPicActivity.class, intent).setup().get();
        EventBus.getInstance().post(new LocalPicSelectEvent("/a.jpg", true, 0, ImageLoadType.FULL));
        EventBus.getInstance().post(new LocalPicSelectEvent("/b.jpg", true, 1, ImageLoadType.FULL));
        // Unpicking /a.jpg after /b.jpg was picked leaves only b, so the thumbnail row and the
        // returned list must both drop to one picture.
        EventBus.getInstance().post(new LocalPicSelectEvent("/a.jpg", false, 0, ImageLoadType.FULL));
        // b's thumbnail and the holder after it
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.imgs_container)).getChildCount());

        // A null data intent with RESULT_OK is passed, with request code 17 as is; the result
        // intent read next is the one the screen set in answer.
        screen.onActivityResult(17, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("/b.jpg"), Shadows.shadowOf(screen).getResultIntent().getStringArrayListExtra(""));
    }
}
