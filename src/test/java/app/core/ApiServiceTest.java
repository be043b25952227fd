/*
 * Each call is made blocking and then matched against the line the loopback server logged for it,
 * by index in the order of the calls.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.netease.cartoonreader.activity.LocalComicServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls in ApiService, made through ApiClient's Retrofit against a loopback comic server
 * (the comic.api setting): a GET with its query, a POST with its body, a whole address fetched as
 * text.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    static {
        // Runs once when the class loads, before any test asks ApiClient for its service.
        LocalComicServer.pickPort();
    }

    private HttpServer server;
    private final List<String> asked = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Every request is logged as method, URI and body joined by spaces, and answered 200 with
        // the same JSON whose data holds n = 7.
        server = LocalComicServer.serve(exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            LocalComicServer.answer(exchange, 200, "{\"code\":0,\"data\":{\"n\":7}}");
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void callsReachTheServerAndTheirAnswersAreRead() {
        ApiService api = ApiClient.getInstance().getApiService();

        ApiResponse3<JsonElement> hongbao = api.getHongbao("42").blockingFirst();
        assertEquals(0, hongbao.code);
        assertEquals(7, hongbao.data.getAsJsonObject().get("n").getAsInt());
        // A GET has an empty body, so its logged line ends in a space.
        assertEquals("GET /source/hongbao.json?id=42 ", asked.get(0));

        api.updateUserProfile("{\"nick\":\"a\"}").blockingFirst();
        assertEquals("POST /updateUserProfile.json {\"nick\":\"a\"}", asked.get(1));

        // A whole address is fetched as raw text: the JSON comes back unparsed, and the server
        // sees only the path /token.
        String text = api.getTokenWithBody(ApiConfig.BASE_URL + "token").blockingFirst();
        assertEquals("{\"code\":0,\"data\":{\"n\":7}}", text);
        assertEquals("GET /token ", asked.get(2));
    }
}
