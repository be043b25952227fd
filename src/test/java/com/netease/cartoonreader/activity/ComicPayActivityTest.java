/*
 * Starts the pay screen with its start helper and checks the page it loads and which loading state
 * each WebViewClient error shows. The WeChat test calls dispatchPayRequest on the screen's
 * ComicWebView and collects each callback answer in a list. Answers arrive only when a
 * WXPayResultEvent is posted on the app EventBus, never from the request itself.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.webkit.WebViewClient;

import app.core.ApiConfig;
import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.valtazo.util.WXPayResultEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pay page comes from the comic server; WeChat pays nothing here until its result comes back. */
@RunWith(RobolectricTestRunner.class)
public class ComicPayActivityTest {

    private static ComicPayActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two numbers are passed as the start helper takes them; the tests do not read them
        // back.
        ComicPayActivity.start(host, 1, 5);
        return Robolectric.buildActivity(ComicPayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loadsThePayPageAndTellsANetworkFailureFromOtherErrors() {
        ComicPayActivity screen = open();
        ComicWebView page = screen.findViewById(R.id.webview);
        // The page loaded on setup is the comic server's base URL.
        assertEquals(ApiConfig.BASE_URL, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        LoadingStateContainer state = screen.findViewById(R.id.loading_container);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; for it the container shows child 3.
        client.onReceivedError(page, -2, "host lookup", ApiConfig.BASE_URL);
        assertEquals(3, state.getDisplayedChild());
        // -6 is ERROR_CONNECT, which takes another branch and shows child 1.
        client.onReceivedError(page, -6, "refused", ApiConfig.BASE_URL);
        assertEquals(1, state.getDisplayedChild());
    }

    @Test
    public void aWeChatPaymentIsAnsweredOnlyByWeChatsResult() {
        ComicWebView page = open().findViewById(R.id.webview);
        List<String> answers = new ArrayList<>();
        // The first argument is percent-encoded key-value text carrying only a test app id and
        // signature.
        page.dispatchPayRequest("appid%3Dwx1%26sign%3Ds", 51, "order7", answers::add);
        // Idling runs whatever the request posted; the list stays empty because no result has
        // arrived.
        idleMainLooper();
        assertEquals(List.of(), answers);

        // Result code 2 answers "-1}" and shows the pay-fail toast.
        EventBus.getInstance().post(new WXPayResultEvent(2));
        assertEquals(List.of("-1}"), answers);
        assertEquals(page.getContext().getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());

        page.dispatchPayRequest("appid%3Dwx1%26sign%3Ds", 51, "order7", answers::add);
        EventBus.getInstance().post(new WXPayResultEvent(1));
        // A second request followed by result code 1 adds exactly one more answer, and that answer
        // holds the order id.
        assertEquals(2, answers.size());
        assertTrue(answers.get(1), answers.get(1).contains("order7"));
    }
}
