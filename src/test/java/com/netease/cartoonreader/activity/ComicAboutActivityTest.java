/*
 * Starts the about screen against a LocalComicServer whose reply offers version 99.0. The screen's
 * WebView must load a URL that starts with the about address. A tap on the version check must send
 * one GET and then start ComicUpdateActivity.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.core.ApiConfig;

import com.netease.cartoonreader.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen shows the about page; a tap on the version asks the comic server and offers a newer one. */
@RunWith(RobolectricTestRunner.class)
public class ComicAboutActivityTest {

    @Test
    public void showsTheAboutPageAndOffersANewerVersion() throws Exception {
        // try-with-resources closes the local server even when an assertion fails, so later tests
        // do not inherit it.
        try (LocalComicServer server = new LocalComicServer(
                "{\"code\":0,\"data\":{\"version\":\"99.0\",\"url\":\"http://127.0.0.1/c.apk\",\"info\":\"new\"}}")) {
            ComicAboutActivity screen = Robolectric.buildActivity(ComicAboutActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ComicAboutActivity.class)).setup().get();
            String page = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(page, page.startsWith(ApiConfig.getAboutUrl()));

            screen.findViewById(R.id.check_new_version).performClick();
            // The server's answer arrives asynchronously, so the test polls until some activity is
            // started. peek leaves that intent in place for the assertion below.
            LocalComicServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            // A single GET shows that the tap made exactly one request.
            assertEquals(List.of("GET"), server.asked);
            assertEquals(ComicUpdateActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
