/*
 * Covers three paths of the game download code. A task aimed at an unreachable local port reports
 * error code 3 through DownloadEventBus and leaves nothing pending. A task marked complete after
 * DownloadInstallChecker.prepare yields an APK file and an installer intent. With no active
 * network, NetworkPolicy rates a download as 3.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with ActivityTracker initialised against the
        // Robolectric application.
        ActivityTracker.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aDownloadThatCannotRunReportsTheErrorAndFreesTheUrl() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        DownloadListener2 listener = new DownloadListener2() {
            public void onProgress(int id, DownloadTask2 task, long total, long current) {
            }

            public void onStart(int id, DownloadTask2 task) {
            }

            public void onComplete(int id, DownloadTask2 task) {
            }

            public void onCancel(int id, DownloadTask2 task) {
            }

            public void onError(int id, DownloadTask2 task, int errorCode) {
                errors.add(errorCode);
            }
        };
        // The listener is registered before the task exists and is unregistered in finally, so a
        // failure does not leave it receiving events in later tests.
        DownloadEventBus.getInstance().register(listener);
        try {
            // Port 1 on loopback normally has nothing listening, so the connection fails quickly.
            String url = "http://127.0.0.1:1/game.apk";
            DownloadTask2 task = new DownloadTask2("g-err", url);
            GameDownloadManager manager = GameDownloadManager.getInstance();

            // The fresh task must be in state 1 before any error has been delivered.
            assertEquals(1, manager.getTaskState(task));
            // Polls at most 200 times, sleeping 10 ms and then running the main looper, so that an
            // error posted to the main thread reaches the listener.
            for (int i = 0; i < 200 && errors.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // After the error the manager must hold no pending downloads and must report saved
            // status 0 for the task.
            assertFalse(manager.hasPendingDownloads());
            assertEquals(0, manager.getSavedStatus(task));
            // Exactly one error, with code 3, must be heard; a second delivery would fail this
            // check.
            assertEquals(List.of(3), errors);
        } finally {
            DownloadEventBus.getInstance().unregister(listener);
        }
    }

    @Test
    public void aWholeApkIsDownloadedAndOpensWithTheInstaller() throws Exception {
        DownloadTask2 task = new DownloadTask2("g-done", "http://127.0.0.1:1/done.apk");
        DownloadInstallChecker checker = new DownloadInstallChecker(task);
        // Before prepare is called and the task completes, the checker must not see the APK as
        // downloaded.
        assertFalse(checker.isDownloaded());

        checker.prepare();
        // onComplete is called directly on the task, with no real transfer; after it the APK path
        // exists and the manager reports state 3.
        task.onComplete();

        assertTrue(new File(checker.getApkPath()).exists());
        assertEquals(3, GameDownloadManager.getInstance().getTaskState(task));
        Intent intent = checker.getInstallIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The install intent can be built while the package is not installed, and isInstalled
        // stays false.
        assertFalse(checker.isInstalled());
    }

    @Test
    public void noNetworkForbidsTheDownload() {
        // A null active network makes the device look offline to NetworkPolicy.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        assertEquals(3, NetworkPolicy.getInstance().evaluate(1024));
    }
}
