package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.ApiConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A comic server on loopback (the comic.api setting) that gives one answer and notes each request's method. */
final class LocalComicServer implements AutoCloseable {

    static {
        if (System.getProperty("comic.api") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("comic.api", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    final List<String> asked = new ArrayList<>();
    private final HttpServer server;

    LocalComicServer(String answer) throws Exception {
        URL api = new URL(ApiConfig.BASE_URL);
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod());
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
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
