/*
 * Serves canned JSON answers, in order, from a loopback HTTP server. Note requests run through a
 * RequestEvents listener on the event bus, and each result is read from the first event that
 * listener hears. The test appends the answers it needs to answers, while calls counts how many
 * the server has handed out.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes (remarks) on a comic image, fetched page by page from a loopback comic server
 * (ApiRequest4): the first page is kept by ComicDataManager, the next ones join it, and with no
 * address left the reader stays on its page without a call.
 */
@RunWith(RobolectricTestRunner.class)
public class RemarkRequestTest {

    static {
        // Runs once when the class loads, before any test starts the server or reads
        // ApiConfig.BASE_URL.
        LocalComicServer.pickPort();
    }

    private final RequestEvents reader = new RequestEvents();
    private HttpServer server;
    private final List<String> answers = new ArrayList<>();
    private int calls;

    @Before
    public void startServer() throws Exception {
        server = LocalComicServer.serve(exchange -> {
            // Each request takes the next answer in list order; a request beyond the end of the
            // list would throw inside the server handler.
            LocalComicServer.answer(exchange, 200, answers.get(calls++));
        });
        EventBus.register(reader);
    }

    @After
    public void stopServer() {
        EventBus.unregister(reader);
        server.stop(0);
        // ComicDataManager keeps the fetched notes, so it is released to keep one test's data out
        // of the next.
        ComicDataManager.getInstance().release();
    }

    private SuccessMessageEvent send(BaseRequest request) throws InterruptedException {
        return reader.send(request);
    }

    @Test
    public void notesComePageByPageAndStopWhereNoAddressFollows() throws Exception {
        String more = ApiConfig.BASE_URL + "more";
        answers.add("{\"code\":0,\"data\":{\"next\":\"" + more + "\",\"list\":[{\"remark\":\"first\",\"x\":0.5}]}}");
        answers.add("{\"code\":0,\"data\":{\"next\":\"\",\"list\":[{\"remark\":\"second\"}]}}");
        // The record's JSON gives chapter id 12, which together with the page's image id is the
        // key the manager files the notes under.
        ComicChapter page = new ComicChapter(new DownloadRecord("7", "{\"id\":\"12\",\"title\":\"one\"}", 0));

        SuccessMessageEvent first = send(ApiRequest4.ofUserInfo(page));
        assertEquals(275, first.type);
        ChapterData notes = ComicDataManager.getInstance().getChapterData("12", page.getImageId());
        // The event carries the same ChapterData object the manager holds, not a copy.
        assertSame(notes, first.payload);
        assertEquals("first", notes.getPages(0).get(0).remark);
        assertEquals(0.5f, notes.getPages(0).get(0).x, 0f);
        // Page 0's next address is remembered for the following page request.
        assertEquals(more, notes.getPageUrl(0));

        SuccessMessageEvent next = send(ApiRequest4.ofPage(notes, 0));
        // The payload is 1, and the new notes land at page index 1.
        assertEquals(1, next.payload);
        assertEquals("second", notes.getPages(1).get(0).remark);
        assertEquals(2, notes.getPageCount());

        SuccessMessageEvent end = send(ApiRequest4.ofPage(notes, 1));
        assertEquals(1, end.payload);
        // Page 1 was given an empty next address, so this request is answered without a server
        // call: the call count stays 2 and the payload is still 1.
        assertEquals(2, calls);
    }
}
