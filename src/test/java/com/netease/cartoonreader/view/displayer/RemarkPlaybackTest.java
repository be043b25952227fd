package com.netease.cartoonreader.view.displayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.cartoonreader.view.displayer.land.ComicLandImage;
import com.valtazo.util.RemarkEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.EventBus;
import app.core.Page;

/**
 * The notes on a landscape page play one after the other: queued notes wait two seconds, then come
 * every 800 ms, and when the queue runs out the page hears a RemarkEvent with its image id; new
 * notes that arrive while some still wait join the queue, and with manual play they wait.
 */
@RunWith(RobolectricTestRunner.class)
public class RemarkPlaybackTest {

    public static class Page2 {
        final List<RemarkEvent> heard = new ArrayList<>();

        public void onEventMainThread(RemarkEvent event) {
            heard.add(event);
        }
    }

    private final Page2 listener = new Page2();

    @After
    public void unregister() {
        EventBus.unregister(listener);
    }

    private static Page note(String text) {
        Page page = new Page();
        page.remark = text;
        page.width = 0.5f;
        return page;
    }

    @Test
    public void queuedNotesPlayInTurnThenTellTheQueueRanOut() {
        EventBus.register(listener);
        ComicLandImage image = new ComicLandImage(RuntimeEnvironment.getApplication());
        image.setPicId("pic1");

        image.showPages(Arrays.asList(note("a"), note("b")), true);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue("manual play waits", listener.heard.isEmpty());
        assertFalse(image.tryReplacePages(Arrays.asList(note("c"))));

        image.reset();
        image.showPages(Arrays.asList(note("a"), note("b")), false);
        image.showPages(Arrays.asList(note("c")), false);
        ShadowLooper.idleMainLooper(2000 + 10 + 800, TimeUnit.MILLISECONDS);
        assertTrue(listener.heard.isEmpty());
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(1, listener.heard.size());
        assertEquals(0, listener.heard.get(0).type);
        assertEquals("pic1", listener.heard.get(0).remark);
        assertTrue(image.tryReplacePages(Arrays.asList(note("d"))));
    }
}
