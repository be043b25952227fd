/*
 * Runs the local reader in landscape on a temporary folder. It checks that a folder of three
 * pictures opens on its first page with a 1/3 tip and that the brightness bar starts from the
 * system setting. It also checks that a page change to index 1 updates the tip to 2/3.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local reader opens a book's folder of pictures in landscape and shows where the reader stands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LocalReaderActivityTest {
    /**
     * A fresh temporary folder for each test, removed afterwards, holds the book's pictures.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensTheBookAndShowsTheFirstPageOfAll() throws Exception {
        LocalReaderActivity activity = openBookOfThreePages();
        assertFalse(activity.isFinishing());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.displayview)).getChildCount());
        // The tip is one-based: page index 0 of three shows 1/3.
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tip_index)).getText().toString());
    }

    @Test
    public void theBrightnessBarStartsAtTheSystemBrightness() {
        // The setting's name is a hidden string, empty here.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "", 200);
        // This folder stays empty, since only the brightness bar is checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalReaderActivity.class)
                .putExtra("", tmp.getRoot().getPath());
        LocalReaderActivity activity = Robolectric.buildActivity(LocalReaderActivity.class, intent).setup().get();
        // The brightness bar is read after the settings button is pressed.
        activity.findViewById(R.id.setting).performClick();
        assertEquals(200, ((SeekBar) activity.findViewById(R.id.brightsetting)).getProgress());
    }

    @Test
    public void scrollingToTheSecondPageShowsItsNumber() throws Exception {
        LocalReaderActivity activity = openBookOfThreePages();
        // Landscape reads in a list, where the right-to-left setting (on unless turned off) has no say.
        activity.onPageChanged(1);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tip_index)).getText().toString());
    }

    /** Opens the reader on a folder of three pictures. */
    private LocalReaderActivity openBookOfThreePages() throws Exception {
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name))) {
                // Each picture is a 40 by 60 ARGB_8888 bitmap written as PNG at quality 100, so
                // the reader gets three decodable images.
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The folder path goes under the same extra key as in the brightness test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalReaderActivity.class)
                .putExtra("", tmp.getRoot().getPath());
        return Robolectric.buildActivity(LocalReaderActivity.class, intent).setup().get();
    }
}
