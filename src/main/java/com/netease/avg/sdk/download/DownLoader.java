/*
 * start submits download to the shared pool, while stop and destroy cancel it and clear the
 * volatile downloading flag. The worker checks that flag and the thread's interrupt state through
 * active between reads, so it ends at the next read. The listener map and the lifecycle methods
 * lock on this, but download runs unlocked on a pool thread and writes its sizes into the shared
 * info object.
 */
package com.netease.avg.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.avg.sdk.download.dbcontrol.DataKeeper;
import com.netease.avg.sdk.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Downloads one file on the manager's pool into a ".tmp" file beside its target, renamed when it
 * is whole. With breakpoints supported, a stopped or failed download keeps its part and its record
 * in DataKeeper, and goes on from there. Listeners hear of it on the main thread.
 */
public class DownLoader {

    public interface DownLoadSuccess {
        void onTaskSeccess(String taskID);
    }

    /**
     * Each read of up to 8192 bytes also posts a progress notice to the main thread, so a smaller
     * buffer means more posts.
     */
    private static final int BUFFER = 8192;

    private final SQLDownLoadInfo info;
    private final ThreadPoolExecutor pool;
    private final String userID;
    private final DataKeeper keeper;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A LinkedHashMap keeps listeners in the order their keys were first added; putting an
     * existing key replaces its listener in place.
     */
    private final Map<String, DownLoadListener> listeners = new LinkedHashMap<>();
    private DownLoadSuccess successListener;
    private boolean supportBreakpoint;
    private volatile boolean downloading;
    /**
     * destroyed keeps keepPart from saving a record again after destroy dropped it, because the
     * cancelled worker may still reach keepPart.
     */
    private volatile boolean destroyed;
    private Future<?> running;

    public DownLoader(Context context, SQLDownLoadInfo info, ThreadPoolExecutor pool, String userID,
            boolean isSupportBreakpoint, boolean isNewTask) {
        this.info = info;
        this.pool = pool;
        this.userID = userID;
        this.supportBreakpoint = isSupportBreakpoint;
        this.keeper = new DataKeeper(context);
        if (isNewTask && isSupportBreakpoint) {
            keeper.saveDownLoadInfo(info);
        }
    }

    public String getTaskID() {
        return info.getTaskID();
    }

    public String getGameID() {
        return info.getGameId();
    }

    public SQLDownLoadInfo getSQLDownLoadInfo() {
        return info;
    }

    public boolean isDownLoading() {
        return downloading;
    }

    public void setSupportBreakpoint(boolean support) {
        supportBreakpoint = support;
    }

    public void setDownLodSuccesslistener(DownLoadSuccess listener) {
        successListener = listener;
    }

    public synchronized void setDownLoadListener(String key, DownLoadListener listener) {
        if (listener == null) {
            listeners.remove(key);
        } else {
            listeners.put(key, listener);
        }
    }

    public synchronized void removeDownLoadListener(String key) {
        listeners.remove(key);
    }

    public synchronized void start() {
        if (downloading) {
            return;
        }
        downloading = true;
        destroyed = false;
        notifyListeners(l -> l.onStart(info));
        running = pool.submit(this::download);
    }

    public synchronized void stop() {
        if (!downloading) {
            return;
        }
        downloading = false;
        if (running != null) {
            // cancel(true) interrupts the pool thread; with the flag already cleared, active turns
            // false and the read loop stops.
            running.cancel(true);
        }
        notifyListeners(l -> l.onStop(info, true));
    }

    /** Stops without telling anyone and drops the part and the record. */
    public synchronized void destroy() {
        downloading = false;
        destroyed = true;
        if (running != null) {
            running.cancel(true);
        }
        new File(info.getFilePath() + ".tmp").delete();
        keeper.deleteDownLoadInfo(userID, info.getTaskID());
    }

    private void download() {
        File target = new File(info.getFilePath());
        File part = new File(target.getPath() + ".tmp");
        File dir = target.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // With breakpoints on, a 3000-byte part gives done = 3000 and the header "bytes=3000-";
        // without them the download starts from 0.
        long done = supportBreakpoint && part.exists() ? part.length() : 0;
        try {
            URLConnection connection = new URL(info.getUrl()).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            connection.connect();
            // If the server ignores Range and does not answer 206, done goes back to 0, so the
            // part is overwritten (append false) instead of getting the whole file added to its
            // end.
            if (done > 0 && connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            boolean knownSize = length >= 0;
            // The content length covers only what is left: 3000 already done plus 7000 sent gives
            // 10000; an unknown length (-1) stores 0 and progress reports knownSize false.
            info.setFileSize(knownSize ? done + length : 0);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, done > 0)) {
                byte[] buffer = new byte[BUFFER];
                int n;
                while (active() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    notifyListeners(l -> l.onProgress(info, knownSize));
                }
            }
            // After a stop, the part stays on disk and keepPart records how far it got; stop has
            // already told the listeners.
            if (!active()) {
                keepPart();
                return;
            }
            // The file takes its real name only when it is whole, so a partial download never
            // appears at the target path.
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            downloading = false;
            keeper.deleteDownLoadInfo(userID, info.getTaskID());
            notifyListeners(l -> l.onSuccess(info));
            // This listener runs on the pool thread, not on the main thread like the others.
            if (successListener != null) {
                successListener.onTaskSeccess(info.getTaskID());
            }
        } catch (IOException e) {
            // After a stop or destroy the flag is already cleared, so the failure stays silent and
            // only the part's record is kept.
            boolean wasRunning = active();
            if (wasRunning) {
                downloading = false;
            }
            keepPart();
            if (wasRunning) {
                notifyListeners(l -> l.onError(info));
            }
        }
    }

    private synchronized void keepPart() {
        if (supportBreakpoint && !destroyed) {
            keeper.saveDownLoadInfo(info);
        }
    }

    private boolean active() {
        return downloading && !Thread.currentThread().isInterrupted();
    }

    private interface Call {
        void on(DownLoadListener listener);
    }

    /**
     * The listeners are copied under the lock, so later additions or removals don't change this
     * notice; the main thread then loops over the copy without locking.
     */
    private void notifyListeners(Call call) {
        final List<DownLoadListener> now;
        synchronized (this) {
            now = new ArrayList<>(listeners.values());
        }
        main.post(() -> {
            // Listeners read info when the post runs, so a notice may show sizes later than those
            // at the time it was posted.
            for (DownLoadListener listener : now) {
                call.on(listener);
            }
        });
    }
}
