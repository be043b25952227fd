/*
 * Tests both apk download services against a MockWebServer. Each test queues one response, calls
 * onHandleIntent directly on a created service, and then polls with await. The poll ends when the
 * result appears as a started activity or as a notification, id 257 for DownloadApkService and 258
 * for DownloadOtherAppService. The server is shut down after each test.
 */
package com.netease.cartoonreader.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.core.CacheFiles;

import com.netease.cartoonreader.activity.ApkInstallHelpActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The apk downloads of a promoted app (DownloadApkService) and of an app the guide offers (DownloadOtherAppService). */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Runs the main thread's tasks until the answer comes, for at most 10 seconds. */
    private static <T> T await(Supplier<T> answer) throws InterruptedException {
        // Each round idles 600 ms of main-looper time to run what the download thread posted,
        // checks the supplier, and then sleeps 50 ms of real time so the thread can progress; a
        // null answer means not yet.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            T value = answer.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification gives null until something is posted under that id, which await treats
        // as not yet.
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void aPromotedAppsApkIsDownloadedAndOpensTheInstallHelp() throws Exception {
        server.enqueue(new MockResponse().setBody("apk"));
        // the url, version and name extras are named by hidden strings, so all three are one value here
        String url = server.url("/a").toString();
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class).create().get();
        service.onHandleIntent(DownloadApkService.buildDownloadIntent(app, url, url, url));

        // The install-help screen opening is the sign that the download finished.
        Intent help = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ApkInstallHelpActivity.class.getName(), help.getComponent().getClassName());
        // With all three extras equal, the file lands at the download dir, then url, then url +
        // ".apk".
        File apk = new File(CacheFiles.getDownloadDir(app) + "/" + url + "/" + url + ".apk");
        assertArrayEquals("apk".getBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aFailedPromotedDownloadLeavesANotificationThatStartsItAgain() throws Exception {
        // A 500 answer makes the download fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/b").toString();
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class).create().get();
        service.onHandleIntent(DownloadApkService.buildDownloadIntent(app, url, url, url));

        Notification failed = await(() -> notification(257));
        // getSavedIntent returns the intent behind the notification's PendingIntent; it targets
        // this service, so a tap starts the download again.
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(DownloadApkService.class.getName(), retry.getComponent().getClassName());
        assertEquals(url, retry.getStringExtra(""));
    }

    @Test
    public void anOfferedAppIsDownloadedIntoTheDownloadFolderAndInstalled() throws Exception {
        server.enqueue(new MockResponse().setBody("apk2"));
        // The file takes its name from "reader", giving reader.apk in the download folder, as
        // checked below.
        Intent intent = DownloadOtherAppService.createIntent(app, "app1", "reader", "1.0", server.url("/r.apk").toString(), "logo");
        Robolectric.buildService(DownloadOtherAppService.class).create().get().onHandleIntent(intent);

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        File apk = new File(CacheFiles.getDownloadDir(app), "reader.apk");
        // The installer is an ACTION_VIEW intent whose data path is the downloaded file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals("apk2".getBytes(), Files.readAllBytes(apk.toPath()));
        // the download thread takes the progress notification away just after it starts the installer
        await(() -> notification(258) == null ? Boolean.TRUE : null);
    }

    @Test
    public void anOfferedAppsFailedDownloadCanBeStartedAgainFromItsNotification() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        Intent intent = DownloadOtherAppService.createIntent(app, "app1", "reader", "1.0", server.url("/r.apk").toString(), "logo");
        Robolectric.buildService(DownloadOtherAppService.class).create().get().onHandleIntent(intent);

        Notification failed = await(() -> notification(258));
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertNotNull(retry.getComponent());
        assertEquals(DownloadOtherAppService.class.getName(), retry.getComponent().getClassName());
        // Bundle has no value equality, so the extras are compared through toString to show that
        // the retry carries the original request.
        assertEquals(intent.getExtras().toString(), retry.getExtras().toString());
        // A failed download starts no installer.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void anApkNameThatLeavesTheDownloadFolderIsDropped() {
        // "../x" would point outside the download folder, so the service must drop the request
        // before making it, and the server sees zero requests.
        Intent intent = DownloadOtherAppService.createIntent(app, "app1", "../x", "1.0", server.url("/r.apk").toString(), "logo");
        Robolectric.buildService(DownloadOtherAppService.class).create().get().onHandleIntent(intent);
        assertEquals(0, server.getRequestCount());
    }
}
