package app.core;

import static org.junit.Assert.assertEquals;

import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The home page's requests keep a network answer in the HTTP cache, and their cache variant serves it. */
@RunWith(RobolectricTestRunner.class)
public class HomeDataRequestTest {

    public static class Screen {
        final List<SuccessMessageEvent> heard = new ArrayList<>();

        public void onEventMainThread(SuccessMessageEvent event) {
            heard.add(event);
        }
    }

    private HttpServer server;
    private final Screen screen = new Screen();
    private int hits;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits++;
            LocalComicServer.answer(exchange, 200, ("{\"code\":0,\"data\":{\"next\":\"page" + hits + "\"}}"));
        });
        server.start();
        EventBus.register(screen);
    }

    @After
    public void stopServer() {
        EventBus.unregister(screen);
        server.stop(0);
    }

    private String send(BaseRequest request) throws InterruptedException {
        screen.heard.clear();
        request.run();
        long deadline = System.currentTimeMillis() + 5000;
        while (screen.heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ((PageResult) screen.heard.get(0).data).getNextCursor();
    }

    @Test
    public void cacheRequestServesTheKeptNetworkAnswer() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner";
        assertEquals("page1", send(HomeDataRequest.forBannerUrl(url)));
        assertEquals("page1", send(HomeDataRequest.forBannerUrlCache(url)));
        assertEquals(1, hits);
        assertEquals("page2", send(HomeDataRequest.forBannerUrl(url)));
    }
}
