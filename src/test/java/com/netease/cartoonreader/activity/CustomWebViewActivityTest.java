/*
 * Opens the web view screen through its start helper with a URL, a title and a landscape flag. It
 * then checks the loaded URL, the requested orientation, back on the first page, the title taken
 * from the WebChromeClient, and that a null URL finishes the screen at once.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewActivityTest {

    /**
     * Builds the activity from the intent start recorded on a host, so its extras match what
     * callers pass.
     */
    private CustomWebViewActivity open(String url, boolean landscape) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomWebViewActivity.start(host, url, "campaign", landscape);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CustomWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void startLoadsTheCampaignPageAndBackClosesOnItsFirstPage() {
        CustomWebViewActivity activity = open("https://h5.comic.example/campaign", true);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://h5.comic.example/campaign", Shadows.shadowOf(webView).getLastLoadedUrl());
        // Passing true for landscape gives SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        // With no earlier page in the web view's history, the back button finishes the screen.
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageTitleShowsUnlessItIsAnAddress() {
        CustomWebViewActivity activity = open("https://h5.comic.example/campaign", false);
        WebView webView = activity.findViewById(R.id.webview);
        Shadows.shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Summer event");
        // The second title is the page address; the title text keeps "Summer event", so an
        // address-like title is ignored.
        Shadows.shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "https://h5.comic.example/campaign");
        assertEquals("Summer event", ((android.widget.TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void noAddressClosesTheScreen() {
        // A null URL finishes the screen during setup.
        assertTrue(open(null, false).isFinishing());
    }
}
