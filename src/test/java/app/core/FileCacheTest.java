/*
 * Starts a FileCache server on a free local port over a temporary books folder, then posts b.zip
 * to /upload as a multipart form through OkHttp. It checks that the listener hears onFileAdded and
 * then onFileUploaded for that file, and that the bytes land unchanged in the folder. While
 * waiting for the two events, the test both advances the main looper and sleeps.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Wi-Fi transfer's server: a book uploaded from a browser lands in the books folder and the screen hears of it. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anUploadedBookIsMovedIntoTheFolderAndReportedAddedThenUploaded() throws Exception {
        File books = tmp.newFolder("books");
        int port;
        // Binding port 0 lets the system choose a free port. The probe closes before the server
        // binds that number, so for a brief moment another process could take it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        List<String> heard = new ArrayList<>();
        FileCache server = new FileCache(port, books, RuntimeEnvironment.getApplication());
        server.setListener(new CacheListener() {
            @Override
            public void onFileAdded(FileEntry file) {
                heard.add("added " + file.getName());
            }

            @Override
            public void onFileUploaded(FileEntry file) {
                heard.add("uploaded " + file.getName());
            }

            @Override
            public void onFileChanged(FileEntry file) {
            }

            @Override
            public void onFileRemoved(FileEntry file) {
                // onFileRemoved records its event too, so an unexpected removal would show up in
                // the asserted list.
                heard.add("removed " + file.getName());
            }

            @Override
            public void onFileDeleted(FileEntry file) {
            }
        });
        // The bytes hold CRLF followed by dashes, as the start of a multipart boundary looks, so
        // the upload parser must keep them as file data.
        byte[] data = "PK\r\n--zip".getBytes();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "b.zip", RequestBody.create(data, MediaType.parse("application/zip"))).build();
        try {
            // The response is closed at once; only the effects on the server side are checked.
            new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/upload").post(body).build())
                    .execute().close();
        } catch (IOException hiddenStatus) {
            // the answer's status line is one of the hidden strings
        } finally {
            // close2 runs in finally, so it happens even when the request throws.
            server.close2();
        }
        // Runs at most 200 rounds, each advancing the main looper by 10 ms and sleeping 10 ms of
        // real time, and stops as soon as two events are heard.
        for (int i = 0; i < 200 && heard.size() < 2; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Matching the exact string fixes the order: added must come before uploaded, and no
        // removed event may appear.
        assertEquals("[added b.zip, uploaded b.zip]", heard.toString());
        assertArrayEquals(data, Files.readAllBytes(new File(books, "b.zip").toPath()));
    }
}
