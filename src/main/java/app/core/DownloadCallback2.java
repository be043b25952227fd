package app.core;

/**
 * Hears how a file download goes.
 */
public interface DownloadCallback2 {
    void onError(String url, int errorCode);

    void onComplete(String localFile);

    void onProgress(long totalSize, long progress, int speed, int percent);

    default void onStart(String name) {
    }
}
