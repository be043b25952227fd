/*
 * Drives several BaseRequest subclasses without the network by calling onResult directly, or
 * against a throwaway local HTTP server. It reads the events a RequestEvents listener hears on the
 * event bus. Success events are checked for their type, request serial and the model class the
 * data was read into; error events are checked for their type and code.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonParser;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The server's requests behind ScoreManager: each reads its answer as the model its screen casts
 * it to and posts it under its type; the request service hands out serials and a cancelled
 * request is heard no more.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    /**
     * Registered before each test and unregistered after it, so only that test's events are heard.
     */
    private final RequestEvents screen = new RequestEvents();

    @Before
    public void register() {
        EventBus.register(screen);
    }

    @After
    public void unregister() {
        EventBus.unregister(screen);
    }

    /**
     * Feeds the JSON to onResult as if the server had answered with code 0. It then idles the main
     * looper so the bus delivers on the main thread, and expects exactly one event, which it
     * removes so the next call starts clean.
     */
    private SuccessMessageEvent answer(BaseRequest request, String json) {
        request.onResult(0, JsonParser.parseString(json));
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.heard.size());
        return (SuccessMessageEvent) screen.heard.remove(0);
    }

    @Test
    public void shelfAndCategoryAnswersAreReadAsTheirModels() {
        BookListRequest shelf = BookListRequest.fetch();
        SuccessMessageEvent event = answer(shelf, "[{\"id\":\"c1\"},{\"id\":\"c2\"}]");
        assertEquals(271, event.type);
        // The event's requestId is the serial the request was given.
        assertEquals(shelf.getSerial(), event.requestId);
        assertEquals(2, ((List<?>) event.data).size());
        assertTrue(((List<?>) event.data).get(0) instanceof DownloadItem);

        // The paged answer's next field becomes the page's next cursor, and its one-element array
        // becomes one item.
        event = answer(new PagedRequest("cat", 1, 0, 0, false), "{\"next\":\"p2\",\"\":[{}]}");
        assertEquals(459, event.type);
        PageResult page = (PageResult) event.data;
        assertEquals("p2", page.getNextCursor());
        assertEquals(1, page.getItems().size());

        event = answer(SimpleRequest3.create(), "[{\"title\":\"t\"}]");
        assertEquals(389, event.type);
        assertEquals("t", ((PopupInfo) ((List<?>) event.data).get(0)).title);
    }

    @Test
    public void aCatalogueIsReadAsItsVolumesAndChapters() {
        DownloadItem comic = new Gson().fromJson("{\"id\":\"c1\"}", DownloadItem.class);
        // Two volumes: the titled one holds two chapters and the untitled one holds one.
        SuccessMessageEvent event = answer(ItemSyncRequest.of(comic), "{\"direction\":\"rtol\",\"sections\":["
                + "{\"title\":\"Volume 1\",\"sections\":[{\"id\":\"s1\"},{\"id\":\"s2\"}]},"
                + "{\"title\":\"\",\"sections\":[{\"id\":\"s3\"}]}]}");
        assertEquals(272, event.type);
        SectionBuilder catalogue = (SectionBuilder) event.data;
        assertEquals("c1", catalogue.getKey());
        // A direction of rtol makes the catalogue right-to-left.
        assertTrue(catalogue.isRtl());
        // That is 4 items against 3 leaf chapters, one entry more than the chapters, matching the
        // single volume that has a title.
        assertEquals(4, catalogue.getItems().size());
        assertEquals(3, catalogue.getLeafItems().size());
        assertEquals("s3", catalogue.getLeafItems().get(2).getChapterId());
    }

    @Test
    public void anAnswerThatDoesNotReadAsItsModelIsAnError() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; the server always
        // answers code 0 with an array as data.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"data\":[1,2]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The array does not read as the request's model, so the request ends in an
            // ErrorMessageEvent of type 497 with ERROR_NETWORK as its code; the server is stopped
            // in finally even if send throws.
            screen.send(new CursorPageRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/ugc", 20, true));
        } finally {
            server.stop(0);
        }
        ErrorMessageEvent error = (ErrorMessageEvent) screen.heard.get(0);
        assertEquals(497, error.type);
        assertEquals(BaseRequest.ERROR_NETWORK, error.errorCode);
    }

    @Test
    public void anImageUploadWithoutItsFileFails() {
        // The path names no file, so running the upload posts an error event of its own type, 415.
        new BaseException(415, "/no/such/file").run();
        ShadowLooper.idleMainLooper();
        ErrorMessageEvent error = (ErrorMessageEvent) screen.heard.get(0);
        assertEquals(415, error.type);
    }

    @Test
    public void theServiceHandsOutSerialsAndACancelledRequestIsHeardNoMore() {
        // An empty anonymous subclass, so only AppContext's own sendObject and cancelRequest are
        // exercised.
        AppContext service = new AppContext() {
        };
        // Anything that is not a request is refused with -1.
        assertEquals(-1, service.sendObject("not a request"));
        BaseException upload = new BaseException(415, "/no/such/file");
        int serial = service.sendObject(upload);
        assertEquals(upload.getSerial(), serial);
        // Uncancelled, this upload would post an error as in the previous test, so an empty heard
        // after idling shows that the cancel kept it from being delivered.
        service.cancelRequest(serial);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.heard.isEmpty());
    }
}
