/*
 * Runnable that downloads one resource to a file while holding a partial wake lock and a Wi-Fi
 * lock, and reports each outcome through DownloadController. run takes the locks, calls download
 * and always releases the locks. download reconnects on each pass, asking the server to start at
 * the byte count already on disk. It handles a full or partial reply, checks NetworkPolicy and
 * streams the body through RandomAccessWriter. cancel shares the cancelled flag and the
 * controller's progress with both loops, so either one ends the download.
 */
package app.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask implements Runnable {
    public static final String TAG = "";

    private static final int MAX_ATTEMPTS = 1;

    private DownloadController controller;

    private Context context;

    /**
     * Read by both download loops. It is set by cancel and also after a pass finishes streaming,
     * which ends the outer loop.
     */
    boolean cancelled = false;

    private DownloadItem item;

    private DownloadRecord record;

    /**
     * The state, mode, progress and total fields only hold caller-set values; download tracks its
     * own progress through DownloadProgress instead.
     */
    private int state;

    private int mode;

    private int progress;

    private int total;

    /**
     * run, download and cancel dereference controller, and run also dereferences context; only
     * this constructor sets them.
     */
    public DownloadTask(Context context, DownloadController controller) {
        this.context = context;
        this.controller = controller;
    }

    public DownloadTask(DownloadItem item, DownloadRecord record) {
        this.item = item;
        this.record = record;
    }

    public DownloadTask(DownloadRecord record) {
        this(null, record);
    }

    public DownloadRecord getRecord() {
        return record;
    }

    public DownloadItem getItem() {
        return item;
    }

    public DownloadItem getInfo() {
        return item;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMode() {
        return mode;
    }

    public void setQuality(int quality) {
        this.mode = quality;
    }

    /**
     * Requires a non-null record.
     */
    public int getType() {
        return record.getSourceType();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadTask) || record == null) {
            return false;
        }
        DownloadRecord other = ((DownloadTask) o).record;
        return other != null && TextUtils.equals(record.getId(), other.getId());
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null record or id, so hashing stays consistent with equals.
        return record == null || record.getId() == null ? 0 : record.getId().hashCode();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        PowerManager pm = (PowerManager) context.getSystemService(StringDecoder.decode(new byte[] {}));
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wl = wm.createWifiLock(StringDecoder.decode(new byte[] {}));
        // With reference counting on, each acquire needs a matching release; the finally block
        // releases once.
        wl.setReferenceCounted(true);
        PowerManager.WakeLock wakeLock = null;
        try {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, StringDecoder.decode(new byte[] {}));
            // The wake lock times out after 60 s (60 × 1000 ms), even if release is never reached.
            wakeLock.acquire(60 * 1000);
            wl.acquire();

            try {
                download(controller);
            } catch (IOException e) {
                controller.onError();
            }
        }catch (RuntimeException e){
            controller.onError();
        }finally {
            try {
                if (wakeLock != null) {
                    wakeLock.release();
                }

                wl.release();
            } catch (RuntimeException e) {
            }
        }

    }

    private boolean download(DownloadController controller) throws IOException {

        HttpURLConnection connection = null;

        int retry = 0;

        DownloadProgress progress = controller.getProgress();

        // A value of -1 means the length is unknown, and then the total is left unchanged.
        int contentLength = -1;

        retryLoop:
        while (!cancelled && !progress.isFinished()) {
            if (TextUtils.isEmpty(progress.getUrl())) {
                controller.onError();
                Logger2.log(TAG, StringDecoder.decode(new byte[] {}));
                return false;
            }

            DownloadInstallChecker f = controller.getFile();
            if (f.isComplete()) {
                controller.onComplete();
                return false;
            }

            // Resume from what is already on disk.
            if (f.getFile().exists()) {
                // Resuming uses the file length, so a file holding 4000 bytes is requested from
                // byte 4000 onward.
                progress.setProgress(f.getFile().length());
            }

            InputStream input = null;
            BufferedInputStream bis = null;
            RandomAccessWriter randomAccessWriter = null;

            try {
                controller.beginConnect();
                connection = openConnection2(progress.getUrl(), 15000, 15000);
                // The header value ends with the downloaded count followed by "-", for example
                // "…4000-".
                String headerValue =  StringDecoder.decode(new byte[] {}) + progress.getDownloaded() + "-";
                connection.setRequestProperty(StringDecoder.decode(new byte[] {}), headerValue);
                connection.connect();
                contentLength = connection.getContentLength();

                if (-1 != contentLength) {
                    // The total becomes bytes on disk plus bytes remaining; for example, 4000 +
                    // 6000 = 10000.
                    progress.setTotal((int) progress.getDownloaded() + contentLength);
                }

                int responseCode = connection.getResponseCode();
                switch (responseCode) {
                    // 206 keeps the current offset. 200 means the whole body is coming, so the
                    // file is reset and progress is zeroed. Any other code ends the download with
                    // onError.
                    case HttpURLConnection.HTTP_PARTIAL:
                        break;
                    case HttpURLConnection.HTTP_OK:
                        f.reset();
                        progress.setProgress(0L);
                        break;
                    default:
                        controller.onError();
                        return false;
                }

                int flag = NetworkPolicy.getInstance().evaluate(contentLength);

                // The network policy does not allow this download now.
                if (1 == flag || 3 == flag) {
                    controller.onSkipped();
                    Logger2.log(TAG, StringDecoder.decode(new byte[] {}));
                    return false;
                }

                // prepare runs only when starting from zero bytes.
                if (progress.getDownloaded() == 0L) {
                    f.prepare();
                }

                try {
                    randomAccessWriter = new RandomAccessWriter(f.getFile().getAbsolutePath(), progress.getDownloaded());
                } catch (FileNotFoundException e) {
                    // When the file can't be opened and the byte counts already match, the
                    // download is reported complete.
                    if (progress.getDownloaded() == progress.getTotal()) {
                        controller.onComplete();
                        return true;
                    } else {
                        controller.onError();
                        return false;
                    }

                }

                input = connection.getInputStream();
                bis = new BufferedInputStream(input);
                int read = -1;
                byte[] buffer = new byte[1024];

                // Reads 1 KB chunks until end of stream, cancel or finish. Progress advances by
                // the count that the writer returns.
                while (((read = bis.read(buffer, 0, buffer.length)) != -1) && !cancelled && !progress.isFinished()) {
                    int offset = randomAccessWriter.write(buffer, 0, read);
                    progress.setProgress(progress.getDownloaded() + offset);
                    controller.onProgress();
                }

                if (!progress.isFinished()) {
                    controller.onComplete();
                } else {
                    controller.onFinished();
                }

                // A pass that reached this point never loops again.
                cancelled = true;
                break retryLoop;
            } catch (SocketTimeoutException e) {
                // The retry counter is shared by both timeout kinds. The first timeout loops and
                // reconnects from the current file length; the second reports onError.
                ++retry;
                if (retry > 1) {
                    controller.onError();
                    Logger2.log(TAG, e.toString());
                    break;
                }
            } catch (ConnectTimeoutException e) {
                ++retry;
                if (retry > 1) {
                    controller.onError();
                    Logger2.log(TAG, e.toString());
                    break;
                }
            } catch (Exception e) {
                // Reports onError. If more bytes were counted than the total, it first clears the
                // file and progress so a later run starts from zero.
                if (controller.getProgress().getDownloaded() > controller.getProgress().getTotal()) {
                    controller.getFile().reset();
                    controller.getProgress().setProgress(0L);
                }
                controller.onError();
                Logger2.log(TAG, e.toString());
                break;
            } finally {
                // Streams are closed only when all three were opened.
                if (input != null && bis != null && randomAccessWriter != null) {
                    randomAccessWriter.close();
                    input.close();
                    bis.close();
                }

            }
        }

        // Also returned after a retry break, a cancel or a finished progress.
        return true;
    }

    /**
     * Marking progress finished stops both loops at their next check, even mid-read.
     */
    public void cancel() {
        cancelled = true;
        controller.getProgress().setFinished(true);
    }

    public static HttpURLConnection openConnection2(String sourceUrl, int timeoutConnection, int timeoutSocket) throws IOException {
        URL url = new URL(sourceUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn != null) {
            // Both timeouts are in milliseconds; download passes 15000 for each.
            conn.setConnectTimeout(timeoutConnection);
            conn.setReadTimeout(timeoutSocket);
        }

        return conn;
    }
}
