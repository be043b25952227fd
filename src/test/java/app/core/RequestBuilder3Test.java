/*
 * Runs RequestBuilder3 calls against a loopback HTTP server that returns whatever answer holds.
 * One callback collects successes and failures alike in heard. Each test sets answer before
 * subscribing and waits with LocalComicServer.await until something is heard.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A call built by RequestBuilder3 against a loopback comic server (the comic.api setting): the
 * converted answer or the error reaches the callback on the main thread, and none after cancel().
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBuilder3Test {

    static {
        // Runs once at class load, before startServer serves the loopback server.
        LocalComicServer.pickPort();
    }

    private final List<Object> heard = new ArrayList<>();
    private HttpServer server;
    /**
     * Read on the server's thread at each request, so it has to be set before the call is made.
     */
    private String answer;

    private final ResultCallback2<Object, RequestError> callback = new ResultCallback2<Object, RequestError>() {
        @Override
        public void onSuccess(Object result) {
            heard.add(result);
        }

        @Override
        public void onFailure(RequestError error) {
            heard.add(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = LocalComicServer.serve(exchange -> {
            LocalComicServer.answer(exchange, 200, answer);
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void splashInfoReachesTheCallbackAsAVideoItem() throws Exception {
        answer = "{\"code\":0,\"data\":{\"cover\":\"c.png\",\"duration\":3}}";
        new RequestBuilder3<VideoItem>().withSplashInfo().subscribe(callback);
        LocalComicServer.await(() -> !heard.isEmpty());
        VideoItem item = (VideoItem) heard.get(0);
        // The cover and duration fields of the data object map straight onto VideoItem.
        assertEquals("c.png", item.cover);
        assertEquals(3, item.duration);
    }

    @Test
    public void aFailedCallGivesItsCodeAndACancelledOneNothing() throws Exception {
        answer = "{\"code\":11,\"msg\":\"forbidden\"}";
        // The converter would give 1, but the nonzero code reaches onFailure instead, as a
        // RequestError carrying the server's code and msg.
        new RequestBuilder3<Integer>().withSession().convertWith(response -> 1).subscribe(callback);
        LocalComicServer.await(() -> !heard.isEmpty());
        RequestError error = (RequestError) heard.get(0);
        assertEquals(11, error.code);
        assertEquals("forbidden", error.message.toString());

        heard.clear();
        answer = "{\"code\":0,\"data\":{}}";
        // The call is cancelled right after subscribing. The sleep gives the server time to
        // answer, and idling the main looper runs any callback already posted, so an empty heard
        // means the cancelled call delivered nothing.
        new RequestBuilder3<Integer>().withSession().convertWith(response -> 1).subscribe(callback).cancel();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());
    }
}
