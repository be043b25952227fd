/* Stand-in for the ad server the ad SDK asks for its ads; the real one can't be had here. */
package com.netease.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad server on this machine's loopback. It keeps the ads it is given, each with the request parameters that
 * select it (its place), and answers GET /madr?... or a POST of the same form with the ads whose parameters the
 * request all carries: {"ads":[...],"hash":...,"rolls":0,"next":0}, the hash telling one list from another. Point
 * the app at it with the comic.ad system property, which AdManager.setAdServer is given.
 */
public final class AdServer {
    private final HttpServer server;
    private final List<Map<String, String>> places = new ArrayList<>();
    private final List<JSONObject> ads = new ArrayList<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/madr", this::answer);
        server.start();
    }

    /** The address to set the comic.ad property to. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves the ad to the requests that carry all of the place's parameters. */
    public synchronized void serve(Map<String, String> place, JSONObject ad) {
        places.add(new HashMap<>(place));
        ads.add(ad);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> request = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                request.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONArray chosen = new JSONArray();
        synchronized (this) {
            for (int i = 0; i < ads.size(); i++) {
                if (request.entrySet().containsAll(places.get(i).entrySet())) {
                    chosen.put(ads.get(i));
                }
            }
        }
        String answer = "{\"ads\":" + chosen + ",\"hash\":\"" + Integer.toHexString(chosen.toString().hashCode())
                + "\",\"rolls\":0,\"next\":0}";
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
