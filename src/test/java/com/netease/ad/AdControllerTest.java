/*
 * Tests the ad SDK's controllers. Some tests run against a local AdServer that answers per place.
 * Others skip the network and hand a GetAdItemResponse straight to OnAdRequestComplete. AdManager
 * is a shared singleton that each test initialises again and, where a server is used, points at
 * its address. The remaining tests cover sp-to-pixel scaling, touch passing in ContentView, and
 * AdActivity loading its landing page into an AdWebViewContent.
 */
package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.netease.ad.document.AdItem;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.server.AdServer;
import com.netease.ad.tool.Tools;
import com.netease.ad.widget.ContentView;
import com.netease.ad.webkit.AdWebViewContent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @Test
    public void theAdServerHandsEachPlaceItsAds() throws Exception {
        AdServer server = new AdServer();
        try {
            // Only the home place is served, and its answer puts a monitor URL under the first
            // TAG_VIDEO_MONITOR key so the test can find it as video monitor 0 on the item.
            server.serve(place("home"), new JSONObject().put(AdResponse.TAG_VIDEO_MONITOR[0], "http://127.0.0.1/seen"));
            AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "app");
            AdManager.getInstance().setAdServer(server.address());
            AdController home = load(place("home"));
            // A request the server answered reports 0.
            assertEquals(0, home.getReqResult());
            assertEquals("http://127.0.0.1/seen", home.getAd(null, 0).getAdItem().getVideoMonitor(0));
            // The detail place is answered with 0 but carries no ad, so getAd() returns null.
            AdController detail = load(place("detail"));
            assertEquals(0, detail.getReqResult());
            assertNull(detail.getAd());
            server.stop();
            // With the server stopped the request cannot be answered: the result is -1 and there
            // is no ad, yet the update listener must still fire because load waits for it.
            AdController unreached = load(place("home"));
            assertEquals(-1, unreached.getReqResult());
            assertNull(unreached.getAd());
            home.destroy();
            detail.destroy();
            unreached.destroy();
        } finally {
            // Stopping again here covers an assert failing before the first stop.
            server.stop();
        }
    }

    /**
     * Builds a one-entry map naming the place, the form that creatAdController and init take.
     */
    private static HashMap<String, String> place(String name) {
        HashMap<String, String> place = new HashMap<String, String>();
        place.put("", name);
        return place;
    }

    /**
     * Creates a controller and waits up to 5 s, idling the main looper every 10 ms so anything
     * posted there runs, until the update listener is called.
     */
    private static AdController load(HashMap<String, String> place) throws InterruptedException {
        AdController controller = AdManager.getInstance().creatAdController(place);
        AtomicReference<AdController> updated = new AtomicReference<AdController>();
        controller.setAdUpdateListener(updated::set);
        for (long end = System.currentTimeMillis() + 5000; updated.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The listener must receive the very controller it was set on.
        assertEquals(controller, updated.get());
        return controller;
    }

    @Test
    public void anAnswerWithAdsIsHandedOutByPlace() {
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        HashMap<String, String> place = new HashMap<String, String>();
        place.put("", "detail");
        AdController controller = new AdController();
        controller.init(place, false);
        AdItem top = item("top");
        AdItem bottom = item("bottom");
        // The two items carry the locations top and bottom, and getAd picks an item by location.
        controller.OnAdRequestComplete(new GetAdItemResponse(new AdItem[]{top, bottom}, "hash", 0, 0));
        assertEquals(bottom, controller.getAd(null, "bottom").getAdItem());
        // No item has the location side, so no ad is returned.
        assertNull(controller.getAd(null, "side"));
        controller.destroy();
    }

    @Test
    public void aFlexControllerWithNoAdForThePlaceHandsOutNone() {
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        FlexAdController controller = new FlexAdController();
        controller.init(place("detail"), false);
        controller.OnAdRequestComplete(new GetAdItemResponse(new AdItem[]{item("top")}, "hash", 0, 0));
        // For a location with no item, neither index -1 nor index 0 yields an ad.
        assertNull(controller.getAd(null, "side", -1));
        assertNull(controller.getAd(null, "side", 0));
        controller.destroy();
    }

    @Test
    public void aSyncLoadHandsOutTheServersAds() throws Exception {
        AdServer server = new AdServer();
        try {
            server.serve(place("home"), new JSONObject());
            AdManager.getInstance().init(RuntimeEnvironment.getApplication(), "app");
            AdManager.getInstance().setAdServer(server.address());
            FlexAdController controller = new FlexAdController();
            controller.init(place("home"), false);
            // The server's answer for home must yield exactly one ad from the blocking load.
            assertEquals(1, controller.syncLoadAd().size());
            controller.destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void spIsScaledUpToPixels() {
        // With scaledDensity 3, 10 sp becomes 30 px.
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity = 3f;
        assertEquals(30, Tools.getPixelBySp(RuntimeEnvironment.getApplication(), 10));
    }

    @Test
    public void anAdViewPassesTouchesToItsChildren() {
        ContentView view = new ContentView(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        AtomicReference<View> touched = new AtomicReference<View>();
        child.setOnTouchListener((v, event) -> { touched.set(v); return true; });
        view.addView(child, new FrameLayout.LayoutParams(100, 100));
        view.layout(0, 0, 100, 100);
        // Both views are laid out by hand since no layout pass runs, so the touch at 50,50 falls
        // inside the child.
        child.layout(0, 0, 100, 100);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertEquals(child, touched.get());
    }

    private static AdItem item(String location) {
        AdItem item = new AdItem();
        item.setLocation(location);
        item.setRate(100);
        return item;
    }

    @Test
    public void adScreenShowsTheLandingPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("", "").putExtra(AdActivity.ADACTIVITY_DATA_URL, "http://127.0.0.1/ad");
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView found anywhere in the content tree must be an AdWebViewContent that loaded
        // the URL from the intent.
        assertTrue(find(content) instanceof AdWebViewContent);
        assertEquals("http://127.0.0.1/ad", shadowOf((WebView) find(content)).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     */
    private static Object find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) return group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                Object found = find((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
