/*
 * Opens three settings screens each through its own start method, then builds the recorded intent
 * into that screen with Robolectric. The helper started reads the intent the host started, and
 * text reads a TextView's text. The first test runs only create, handed to HiddenStringStop, since
 * the settings screen is expected to stop on a CacheStore read. The other two run the full setup
 * and check titles, row names taken from string arrays and the checked state of the quality rows.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.core.CacheStore;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The settings screen and the two it opens: the download quality and the reading mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Returns the next intent the host started and takes it off the shadow's queue, so each call
     * yields a new one.
     */
    private static Intent started(Activity host) {
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    /**
     * Used for the middle text of the title bar on all three screens; the view under id must be a
     * TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The cache size is read under a hidden key that holds a flag, and the screen stops there (README, "Hidden strings"). */
    @Test
    public void settingsShowTheirTitleThenStopOnTheHiddenCacheSizeKey() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty string array is passed as the screen's start argument.
        ComicSettingsActivity.start(host, new String[0]);
        ActivityController<ComicSettingsActivity> settings = Robolectric.buildActivity(ComicSettingsActivity.class, started(host));
        // settings::create is handed over rather than called here, so the stop is caught inside
        // the check; only create runs, never start or resume.
        HiddenStringStop.assertStopsIn(settings::create, CacheStore.class, "getLong03");
        // Checked after the stop, so the title must already be set by the part of create that ran.
        assertEquals(settings.get().getString(R.string.info_settings), text(settings.get(), R.id.title_middle));
    }

    @Test
    public void aTappedQualityIsCheckedAndTheOtherCleared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicDownloadQualityActivity.start(host);
        ComicDownloadQualityActivity screen = Robolectric.buildActivity(ComicDownloadQualityActivity.class, started(host)).setup().get();
        assertEquals(screen.getString(R.string.info_download_quality), text(screen, R.id.title_middle));
        View normal = screen.findViewById(R.id.download_quality_normal);
        View high = screen.findViewById(R.id.download_quality_high);
        // Index 1 of array b is the label shown on the high quality row.
        assertEquals(screen.getResources().getStringArray(R.array.b)[1],
                ((TextView) high.findViewById(R.id.read_mode_title)).getText().toString());

        // Tapping normal and then high checks that the second tap moves the tick rather than
        // adding one: high ends checked and normal cleared.
        normal.performClick();
        high.performClick();
        assertTrue(((CheckBox) high.findViewById(R.id.read_mode_select_bn)).isChecked());
        assertFalse(((CheckBox) normal.findViewById(R.id.read_mode_select_bn)).isChecked());
    }

    @Test
    public void readModesShowTheirNames() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicReadSettingsActivity.start(host);
        ComicReadSettingsActivity screen = Robolectric.buildActivity(ComicReadSettingsActivity.class, started(host)).setup().get();
        assertEquals(screen.getString(R.string.info_setting_read), text(screen, R.id.title_middle));
        // Index 0 of array d names the smart mode row.
        assertEquals(screen.getResources().getStringArray(R.array.d)[0],
                ((TextView) screen.findViewById(R.id.read_setting_smart_mode).findViewById(R.id.read_mode_title)).getText().toString());
    }
}
