/*
 * The screen is registered on the bus for each test, and each test sets the status and body the
 * server will give before sending a task.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/**
 * A request sent to a loopback comic server: the parsed answer reaches the caller as a
 * SuccessMessageEvent; an error status or a non-zero code in the answer as an ErrorMessageEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    private HttpServer server;
    private final RequestEvents screen = new RequestEvents();
    private int status;
    private String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // status and answer are read at each request, so a test can change them between sends.
            LocalComicServer.answer(exchange, status, answer);
        });
        server.start();
        EventBus.register(screen);
    }

    @After
    public void stopServer() {
        // Unregistering keeps this test's screen off the shared bus for the next test.
        EventBus.unregister(screen);
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/keyword";
    }

    private Object send(BaseRequest request) throws InterruptedException {
        Object event = screen.send(request);
        // Exactly one event per send: the request answers once, with either a success or an error.
        assertEquals(1, screen.heard.size());
        return event;
    }

    @Test
    public void deliversTheParsedAnswer() throws Exception {
        status = 200;
        answer = "{\"code\":0,\"data\":{\"\":\"cat\"}}";
        KeywordQueryTask task = new KeywordQueryTask(url());
        Object event = send(task);
        assertTrue(event instanceof SuccessMessageEvent);
        SuccessMessageEvent success = (SuccessMessageEvent) event;
        // The success carries the task's serial as requestId, which ties it to the request that
        // caused it.
        assertEquals(506, success.type);
        assertEquals(task.getSerial(), success.requestId);
        assertEquals("cat", ((RecPageData) success.data).title);
    }

    @Test
    public void deliversAnErrorStatusOrCodeAsAnError() throws Exception {
        // An empty 500 reply gives its HTTP status as the error code; a 200 reply with code 401
        // gives that code, with msg as data.
        status = 500;
        answer = "";
        Object event = send(new KeywordQueryTask(url()));
        assertEquals(500, ((ErrorMessageEvent) event).errorCode);

        status = 200;
        answer = "{\"code\":401,\"msg\":\"denied\"}";
        event = send(new KeywordQueryTask(url()));
        assertEquals(401, ((ErrorMessageEvent) event).errorCode);
        assertEquals("denied", ((ErrorMessageEvent) event).data);
    }
}
