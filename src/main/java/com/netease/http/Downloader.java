/*
 * Lets a caller download synchronously while the network work runs on the RequestDispatcher's
 * pool: download submits fetch and blocks on its Future. fetch writes the body to target.tmp and
 * renames it onto the target only after the whole body is copied, so a half-written file never
 * appears under the target's name.
 */
package com.netease.http;

import com.netease.task.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/** Fetches a url into a file on the request pool, for tasks that run on TaskManager's threads. */
public class Downloader {
    private final TaskManager taskManager;
    private final RequestDispatcher dispatcher;

    public Downloader(TaskManager taskManager, RequestDispatcher dispatcher) {
        this.taskManager = taskManager;
        this.dispatcher = dispatcher;
    }

    /** Writes what the url answers (status 200) to the file; false when the fetch fails. */
    public boolean download(final String url, final File target) {
        try {
            return dispatcher.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws IOException {
                    return fetch(url, target);
                }
            }).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees it.
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            // IOExceptions thrown inside fetch arrive here wrapped and become false.
            return false;
        }
    }

    private static boolean fetch(String url, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status but 200, including 206, counts as failure, and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File temp = new File(target.getPath() + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // False when the rename does not succeed.
            return temp.renameTo(target);
        } finally {
            conn.disconnect();
        }
    }
}
