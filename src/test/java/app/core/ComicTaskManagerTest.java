/*
 * Drives ComicTaskManager downloads against a MockWebServer and turns each DownloadCallback2 into
 * a CompletableFuture that await fills by running the main looper. The cases are a finished
 * download, whose file holds the served body, and a slow download removed while it runs. They also
 * cover a 404, four cut-off responses and an offline device, each ending in an error code. The
 * last two send a ComicTask through ScoreManager and download a SkinManager2 theme heard by an
 * observer. Every test reaches the managers through getInstance and uses its own url path.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** ComicTaskManager.addTask, as the splash's video, the skins and the ad videos call it, on a local server. */
@RunWith(RobolectricTestRunner.class)
public class ComicTaskManagerTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh server, which stop shuts
     * down afterwards.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the download's last callback has come. */
    private static <T> T await(CompletableFuture<T> result) throws Exception {
        // Gives up after ten seconds of wall time. If nothing has come by then, get with a zero
        // timeout throws TimeoutException instead of blocking.
        long end = System.currentTimeMillis() + 10000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main looper, and the real sleep gives time
            // to work running on other threads.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return result.get(0, TimeUnit.SECONDS);
    }

    /**
     * onError completes the future with the Integer code and onComplete with the local path, so
     * each caller casts the Object by the outcome it expects. Only the first completion counts.
     */
    private static DownloadCallback2 callback(CompletableFuture<Object> result) {
        return new DownloadCallback2() {
            @Override
            public void onError(String url, int errorCode) {
                result.complete(errorCode);
            }

            @Override
            public void onComplete(String localFile) {
                result.complete(localFile);
            }

            @Override
            public void onProgress(long totalSize, long progress, int speed, int percent) {
            }
        };
    }

    @Test
    public void aDownloadLandsInTheCacheFileAndTheTaskIsGone() throws Exception {
        server.enqueue(new MockResponse().setBody("video bytes"));
        String url = server.url("/a.mp4").toString();
        CompletableFuture<Object> result = new CompletableFuture<>();

        ComicTaskManager.getInstance().addTask(url, null, callback(result));

        // The cast to String holds only if onComplete, not onError, ended the download.
        String path = (String) await(result);
        assertEquals("video bytes", new String(Files.readAllBytes(new File(path).toPath())));
        assertTrue(ComicTaskManager.getInstance().isCached(url));
        // STATUS_IDLE for the url means no task is left for it once it has finished.
        assertEquals(ComicTaskManager.STATUS_IDLE, ComicTaskManager.getInstance().getTaskStatus(url));
    }

    @Test
    public void aRunningDownloadStaysATaskThatCanBeRemoved() throws Exception {
        // The two-second body delay keeps the download running while the checks below are made.
        server.enqueue(new MockResponse().setBody("video bytes").setBodyDelay(2, TimeUnit.SECONDS));
        String url = server.url("/slow.mp4").toString();

        ComicTaskManager.getInstance().addTask(url, null, callback(new CompletableFuture<>()));
        // takeRequest waits until the request reaches the server, so the task is known to be
        // running before hasTask is asked.
        server.takeRequest(5, TimeUnit.SECONDS);

        assertTrue(ComicTaskManager.getInstance().hasTask(url));
        // removeTask must report true for a task that is still running.
        assertTrue(ComicTaskManager.getInstance().removeTask(url));
    }

    @Test
    public void aServerErrorReachesTheListenerWithTheStatusAsCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/missing.mp4").toString();
        CompletableFuture<Object> result = new CompletableFuture<>();

        ComicTaskManager.getInstance().addTask(url, null, callback(result));

        // The expected code is -57600 minus the HTTP status, so a 404 gives -58004.
        assertEquals(-57600 - 404, await(result));
        assertTrue(!ComicTaskManager.getInstance().isCached(url));
    }

    @Test
    public void aBrokenOffDownloadIsTriedAgainThenFailsAndLeavesNoCacheFile() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Each of the four responses is cut off partway through its body.
            server.enqueue(new MockResponse().setBody("video bytes").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        }
        String url = server.url("/broken.mp4").toString();
        CompletableFuture<Object> result = new CompletableFuture<>();

        ComicTaskManager.getInstance().addTask(url, null, callback(result));

        assertEquals(-61409, await(result));
        // A count of 4 shows the manager asked for the url four times before it reported the
        // failure.
        assertEquals(4, server.getRequestCount());
        assertTrue(!ComicTaskManager.getInstance().isCached(url));
    }

    @Test
    public void offlineWithNothingCachedFailsWithoutAsking() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        String url = server.url("/offline.mp4").toString();
        CompletableFuture<Object> result = new CompletableFuture<>();

        ComicTaskManager.getInstance().addTask(url, null, callback(result));

        assertEquals(-61408, await(result));
        // Nothing was enqueued, and a count of 0 shows the manager never sent a request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aTaskHandedToTheRequestServiceDownloadsThroughItsRouter() throws Exception {
        server.enqueue(new MockResponse().setBody("skin"));
        String url = server.url("/skin.zip").toString();
        CompletableFuture<Object> result = new CompletableFuture<>();
        ComicTask task = new ComicTask(url, "skin", callback(result));
        // The task is tied to the shared manager before it is handed to the request service.
        task.setManager(ComicTaskManager.getInstance());

        // sendObject must answer with the serial of the task it was given.
        assertEquals(task.getSerial(), ScoreManager.getInstance().sendObject(task));

        // The file holding "skin" shows the request service's route completed the download and
        // reported back through the task's callback.
        assertEquals("skin", new String(Files.readAllBytes(new File((String) await(result)).toPath())));
    }

    @Test
    public void aBoughtThemeLandsInTheSkinFolderAndItsObserversHearItSucceeded() throws Exception {
        server.enqueue(new MockResponse().setBody("skin zip"));
        DownloadRequest<File> request = new DownloadRequest<File>("theme1").url(server.url("/theme1.zip").toString());
        CompletableFuture<Object> result = new CompletableFuture<>();
        // Only the String-data onEvent completes the future; the int-data variant ignores its
        // events.
        EventListener observer = new EventListener() {
            @Override
            public void onEvent(Object sender, int event, String data) {
                result.complete(sender + " " + event + " " + data);
            }

            @Override
            public void onEvent(Object sender, int event, int data) {
            }
        };
        // The observer is registered before the download starts so that no event is missed, and it
        // is removed at the end so it does not stay on the shared instance.
        SkinManager2.getInstance().addObserver(observer);

        SkinManager2.getInstance().download("theme screen", request);

        // The sender must be the first argument passed to download, the event STATE_SUCCESS and
        // the data the request's url.
        assertEquals("theme screen " + SkinManager2.STATE_SUCCESS + " " + request.url, await(result));
        // SkinPaths.getLocalPath gives where the theme for this request should land, and the
        // served body must be there.
        assertEquals("skin zip", new String(Files.readAllBytes(new File(SkinPaths.getLocalPath(request)).toPath())));
        SkinManager2.getInstance().removeObserver(observer);
    }
}
