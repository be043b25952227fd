/*
 * Plain JUnit tests, without Robolectric, of the new version's package download through
 * DownloadRequest into a DiskCache path, and of FileUtils.checkMd5 on the result. download bridges
 * the request's success or failure callback into a CompletableFuture and waits for whichever
 * comes. It returns either the File or the RequestError, and the tests tell them apart by type. A
 * MockWebServer answers the fixed /2.0.apk path.
 */
package com.netease.cartoonreader.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.DiskCache;
import app.core.DownloadRequest;
import app.core.FileUtils;
import app.core.Priority;
import app.core.RequestError;
import app.core.ResultCallback2;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The new version's package download as UpdateVersionService starts it, and the checksum it installs on. */
public class UpdateDownloadTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private Object download(String path, AtomicLong progress) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The progress listener keeps only the latest bytes-done count, so after the download it
        // holds the final size.
        new DownloadRequest<File>().url(server.url("/2.0.apk").toString()).destination(new DiskCache(path))
                .progressListener((done, total, finished) -> progress.set(done)).priority(Priority.HIGH)
                .callback(new ResultCallback2<File, RequestError>() {
                    @Override
                    public void onSuccess(File file) {
                        result.complete(file);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        result.complete(error);
                    }
                });
        // Waits at most 10 seconds, and get throws TimeoutException if neither callback fires,
        // which fails the test instead of hanging it.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void thePackageLandsInItsFileAndPassesOnlyItsOwnChecksum() throws Exception {
        server.enqueue(new MockResponse().setBody("apk"));
        // The destination sits in an "apk" subfolder that does not exist yet, so the download has
        // to create it.
        String path = new File(dir.getRoot(), "apk/2.0.apk").getPath();
        AtomicLong progress = new AtomicLong();

        File file = (File) download(path, progress);

        assertEquals(path, file.getPath());
        assertArrayEquals("apk".getBytes(), Files.readAllBytes(file.toPath()));
        // The last progress value is 3, the byte length of the body "apk".
        assertEquals(3, progress.get());
        // md5("apk")
        assertTrue(FileUtils.checkMd5(file, "44B7D352026EF7177875A6CB619D638F"));
        // A different digest must not pass.
        assertFalse(FileUtils.checkMd5(file, "d41d8cd98f00b204e9800998ecf8427e"));
    }

    @Test
    public void aFailedDownloadGoesToTheFailureAndLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        String path = new File(dir.getRoot(), "2.0.apk").getPath();

        // A 500 answer ends in onFailure, so the future holds a RequestError, and no file may be
        // left at the path.
        assertTrue(download(path, new AtomicLong()) instanceof RequestError);
        assertFalse(new File(path).exists());
    }
}
