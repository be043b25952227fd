package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.core.DownloadItem;
import app.core.DownloadRecord;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The reader, opened on a chapter as the shelf and detail pages open it. Its three extras go under one hidden key
 * (README, "Hidden strings"), so the comic it reads back is the chapter cursor and it closes behind its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReadActivityTest {

    @Test
    public void readerShowsItsFrameAndStopsOnTheHiddenKey() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicReadActivity.start(host, new DownloadItem("b1"), new DownloadRecord("b1", "{\"id\":\"c1\"}", 0), 0);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("", -1));
        ComicReadActivity screen = Robolectric.buildActivity(ComicReadActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(R.id.mainfrm));
        assertTrue(screen.isFinishing());
    }
}
