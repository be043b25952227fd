/*
 * Runs a JDK HttpServer on a free loopback port that answers every path with JSON whose next
 * cursor counts its hits, and sends home page requests through RequestEvents registered on the
 * bus. It checks that a banner request's answer is kept, so its cache variant returns the same
 * cursor without a new hit. It also checks that the flagged home data cache variant answers with
 * null data when nothing is kept.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** The home page's requests keep a network answer in the HTTP cache, and their cache variant serves it. */
@RunWith(RobolectricTestRunner.class)
public class HomeDataRequestTest {

    private HttpServer server;
    private final RequestEvents screen = new RequestEvents();
    /**
     * Incremented before each answer is built, so the first answer's cursor is page1 and the
     * second is page2.
     */
    private int hits;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits++;
            LocalComicServer.answer(exchange, 200, ("{\"code\":0,\"data\":{\"next\":\"page" + hits + "\"}}"));
        });
        server.start();
        // The screen is registered before any test sends, and it is unregistered in @After before
        // the server stops.
        EventBus.register(screen);
    }

    @After
    public void stopServer() {
        EventBus.unregister(screen);
        server.stop(0);
    }

    private String send(BaseRequest request) throws InterruptedException {
        // Waits for the answer event from send, then reads the next cursor from the PageResult in
        // its data.
        return ((PageResult) screen.<SuccessMessageEvent>send(request).data).getNextCursor();
    }

    @Test
    public void cacheRequestServesTheKeptNetworkAnswer() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner";
        assertEquals("page1", send(HomeDataRequest.forBannerUrl(url)));
        // The cache variant must be answered from the kept copy, so hits stays at 1.
        assertEquals("page1", send(HomeDataRequest.forBannerUrlCache(url)));
        assertEquals(1, hits);
        // A later network request still reaches the server and gets the second cursor, so the kept
        // answer does not take the place of the network request.
        assertEquals("page2", send(HomeDataRequest.forBannerUrl(url)));
    }

    @Test
    public void homeCacheWithNothingKeptAnswersEmpty() throws Exception {
        SuccessMessageEvent event = screen.send(HomeDataRequest.forHomeDataFlaggedCache(false));
        // With no home data kept, the answer event still arrives, carrying null data.
        assertNull(event.data);
    }
}
