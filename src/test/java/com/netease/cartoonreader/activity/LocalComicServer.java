package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.ApiConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A comic server on loopback (the comic.api setting) that gives one answer and notes each request's method. */
public final class LocalComicServer implements AutoCloseable {

    static {
        pickPort();
    }

    /** Points comic.api at a free loopback port unless it is set; a test calls it before the app reads ApiConfig. */
    public static void pickPort() {
        if (System.getProperty("comic.api") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("comic.api", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A server on the comic.api address whose requests the handler answers. */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        URL api = new URL(ApiConfig.BASE_URL);
        HttpServer server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Answers the exchange with the status and the text. */
    public static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public final List<String> asked = new ArrayList<>();
    private final HttpServer server;

    public LocalComicServer(String answer) throws Exception {
        server = serve(exchange -> {
            asked.add(exchange.getRequestMethod());
            answer(exchange, 200, answer);
        });
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
