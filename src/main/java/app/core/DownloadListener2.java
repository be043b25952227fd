package app.core;

/**
 * Hears how game downloads go; id is the listener's registration order.
 */
public interface DownloadListener2 {

    void onProgress(int id, DownloadTask2 task, long total, long current);

    void onStart(int id, DownloadTask2 task);

    void onComplete(int id, DownloadTask2 task);

    void onCancel(int id, DownloadTask2 task);

    /** errorCode 1: the network may not be used now; 3: the download failed. */
    void onError(int id, DownloadTask2 task, int errorCode);
}
