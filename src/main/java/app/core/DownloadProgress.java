package app.core;

/**
 * How far a file's download has come: its url, the bytes on disk and the whole size.
 */
public class DownloadProgress {

    private final String url;
    private volatile long downloaded;
    private volatile long total;
    private volatile boolean finished;

    public DownloadProgress(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setProgress(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
