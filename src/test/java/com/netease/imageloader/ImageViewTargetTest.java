package com.netease.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTargetTest {

    @Test
    public void aViewShowsThePictureItsUrlServesOnceFetched() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger fetches = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            if (found) fetches.incrementAndGet();
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            new ImageViewTarget(view, base + "/a.png", 40, 20, CacheMode.MemCache);
            Drawable shown = await(view);
            assertTrue(shown instanceof TransitionDrawable);
            Bitmap bitmap = ((BitmapDrawable) ((TransitionDrawable) shown).getDrawable(1)).getBitmap();
            assertEquals(40, bitmap.getWidth());

            ImageView again = new ImageView(RuntimeEnvironment.getApplication());
            new ImageViewTarget(again, base + "/a.png", 40, 20, CacheMode.MemCache);
            assertEquals(bitmap, ((BitmapDrawable) again.getDrawable()).getBitmap());
            assertEquals(1, fetches.get());

            ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
            ImageViewTarget target = new ImageViewTarget(missing, base + "/b.png", 40, 20, CacheMode.MemCache);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(missing.getDrawable());
            assertEquals(target, missing.getTag());
        } finally {
            server.stop(0);
        }
    }

    private static Drawable await(ImageView view) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; view.getDrawable() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return view.getDrawable();
    }
}
