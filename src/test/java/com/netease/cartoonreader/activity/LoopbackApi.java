package com.netease.cartoonreader.activity;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** A comic server on loopback (the comic.api setting) that answers every request with one body. */
final class LoopbackApi {

    static HttpServer serve(String json) throws Exception {
        return LocalComicServer.serve(exchange -> LocalComicServer.answer(exchange, 200, json));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
