/*
 * Robolectric test of ComicCommentService. A nested subscriber records every success and error
 * event on the EventBus, a comment is queued, and the service is driven by hand from the intent
 * that enqueue started. The test then waits until the service stops itself and compares the
 * recorded events in order.
 */
package com.netease.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.core.EventBus;

import com.netease.cartoonreader.activity.LocalComicServer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComicCommentServiceTest {

    /**
     * Subscribed through its onEventMainThread methods; each event is logged as its kind,
     * requestType and data.
     */
    public static class Screen {
        final List<String> heard = new ArrayList<>();

        public void onEventMainThread(SuccessMessageEvent event) {
            heard.add("ok " + event.requestType + " " + event.data);
        }

        public void onEventMainThread(ErrorMessageEvent event) {
            heard.add("error " + event.requestType + " " + event.data);
        }
    }

    /**
     * The extras are named by hidden strings, so here the comment's resource id stands in all of them: the
     * comment goes as a reply with a picture, whose upload fails (there is no such file).
     */
    @Test
    public void aCommentThatCannotBeSentIsReportedFailedAndTheServiceStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screen screen = new Screen();
        EventBus.register(screen);
        try {
            // enqueue only starts the service. The service object is then built from that intent,
            // and onStartCommand is called directly.
            ComicCommentService.enqueue(app, "comic1", "{\"text\":\"nice\"}", null, 5L);
            Intent intent = shadowOf(app).getNextStartedService();
            ComicCommentService service = Robolectric.buildService(ComicCommentService.class, intent).create().get();
            service.onStartCommand(intent, 0, 1);
            // Waits on a condition rather than a fixed delay, until the shadow reports the service
            // stopped itself.
            LocalComicServer.await(() -> shadowOf(service).isStoppedBySelf());
            // Two errors are expected in this order: type 417 with null data, then 368 with -1.
            assertEquals(List.of("error 417 null", "error 368 -1"), screen.heard);
        } finally {
            // Unregistered in finally so the subscriber does not hear events from other tests.
            EventBus.unregister(screen);
        }
    }
}
