/*
 * Builds the click intent a push notification carries, hands it to the entry screen, and reads
 * which screen the entry started before it finished. One push is routed by its type and id,
 * another by its link, and a missing push opens nothing.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.cartoonreader.util.DownloadReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A clicked push message opens its target, by its type or by its link, and the entry screen closes. */
@RunWith(RobolectricTestRunner.class)
public class NotifyEntryActivityTest {

    /**
     * Each call asserts the entry screen is finishing after setup, whatever the content; it
     * returns null when nothing was started.
     */
    private static Intent click(PushContent content) {
        Context app = RuntimeEnvironment.getApplication();
        NotifyEntryActivity entry = Robolectric.buildActivity(NotifyEntryActivity.class,
                DownloadReporter.createClickIntent(app, content, null)).setup().get();
        assertTrue(entry.isFinishing());
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void opensTheTopicByTypeAndTheComicByLink() {
        PushContent byType = new PushContent();
        byType.a = 9;
        byType.id = "15";
        assertEquals(TopicDetailActivity.class.getName(), click(byType).getComponent().getClassName());

        PushContent byLink = new PushContent();
        // No type is set here, so only the link decides the target.
        byLink.u = "necomics://comics.example/v1?action=4&id=15";
        assertEquals(ComicDetailActivity.class.getName(), click(byLink).getComponent().getClassName());
    }

    @Test
    public void withoutPushContentTheEntryScreenClosesAndOpensNothing() {
        assertNull(click(null));
    }
}
