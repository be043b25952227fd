/*
 * Opens FreeCardActivity and checks that it loads its page in the WebView. It then calls the
 * page's JS bridge callback with a token and uid, and presses back. The screen must end with
 * RESULT_CANCELED, meaning no card was activated.
 */
package com.netease.cartoonreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.cartoonreader.freecard.FreeCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FreeCardActivityTest {

    @Test
    public void cardRefusedByTheServiceLeavesTheScreenUnactivated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCardActivity.class);
        FreeCardActivity activity = Robolectric.buildActivity(FreeCardActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertNotNull(activity.findViewById(R.id.title_text));
        String page = Shadows.shadowOf(webView).getLastLoadedUrl();
        // Only the host is compared, so path and query may differ.
        assertEquals("freecard.example", android.net.Uri.parse(page).getHost());

        // AuthenticJsBridge is an inner class, so it is built on the activity instance and called
        // directly, as the page would call it.
        activity.new AuthenticJsBridge().neteaseAuthenticCallBack("token", "uid");
        // Idling runs any work the callback posted before the back button is pressed.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.title_back).performClick();

        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
