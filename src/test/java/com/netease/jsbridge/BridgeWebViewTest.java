package com.netease.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    @Test
    public void messagesWaitForTheBridgeAndThePageCallsHandlersThroughItsQueue() {
        BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication());
        WebViewClient client = shadowOf(view).getWebViewClient();
        List<String> answers = new ArrayList<String>();
        view.sendMessage("share", "{}", answers::add);
        // Nothing is loaded while the bridge has not signalled it is ready.
        assertEquals(null, shadowOf(view).getLastLoadedUrl());

        // A true result means the client consumed the URL instead of letting the view navigate.
        assertTrue(client.shouldOverrideUrlLoading(view, "nejb://nejb_loaded"));
        String sent = shadowOf(view).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:NEJSBridge._handleMessageFromNative('{") && sent.contains("share"));

        List<String> handled = new ArrayList<String>();
        view.registerHandler("login", (data, callback) -> {
            handled.add(data);
            callback.onResponse("ok");
        });
        assertTrue(client.shouldOverrideUrlLoading(view, "nejb://nejb_queue_message"));
        assertEquals("javascript:NEJSBridge._fetchJSMessageQueueInAndroid();", shadowOf(view).getLastLoadedUrl());
        // The message is embedded as escaped JSON inside the script string, so the regex captures
        // the text between callbackId\":\" and the next backslash.
        String callbackId = sent.replaceAll(".*callbackId\\\\\":\\\\\"([^\\\\]*)\\\\\".*", "$1");
        // The array holds a login handler call with data u1 and callback c9, then a response to
        // the captured id.
        client.shouldOverrideUrlLoading(view, "nejb://return/_fetchJSMessageQueueInAndroid/"
                + "%5B%7B%22handlerName%22%3A%22login%22%2C%22data%22%3A%22u1%22%2C%22callbackId%22%3A%22c9%22%7D%2C"
                + "%7B%22responseId%22%3A%22" + callbackId + "%22%2C%22responseData%22%3A%22done%22%7D%5D");
        assertEquals(List.of("u1"), handled);
        assertEquals(List.of("done"), answers);
        // The handler's answer goes back to the page in a loaded URL that names c9.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("c9"));
    }
}
