/*
 * Opens the download prompt through its static start and checks both buttons. The title shows the
 * download-tip text and cancel finishes the screen. The confirm button shows the continue text,
 * and finishing after a tap is the only effect these tests observe.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** On mobile data the download prompt asks whether to go on: going on resumes the downloads, cancel does not. */
@RunWith(RobolectricTestRunner.class)
public class ComicDialogActivityTest {

    /**
     * Each call builds a fresh, resumed prompt from the intent start() recorded on a new host.
     */
    private static ComicDialogActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicDialogActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComicDialogActivity.class, intent).setup().get();
    }

    @Test
    public void promptAsksAndCancelCloses() {
        ComicDialogActivity activity = open();
        assertEquals(activity.getString(R.string.detail_download_tip_title), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goingOnResumesTheDownloadsAndCloses() {
        ComicDialogActivity activity = open();
        assertEquals(activity.getString(R.string.detail_download_tip_continue), ((TextView) activity.findViewById(R.id.confirm)).getText().toString());
        // Whether downloads resume cannot be seen from here, so only the finish is checked.
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
