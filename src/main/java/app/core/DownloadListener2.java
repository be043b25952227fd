package app.core;

/**
 * Hears how game downloads go; id is the listener's registration order. A listener that hears
 * only status changes gets a start as status 1 and a cancel as status 2, and an error with code 1
 * as a wait for the network.
 */
public interface DownloadListener2 {

    void onProgress(int id, DownloadTask2 task, long total, long current);

    default void onStart(int id, DownloadTask2 task) {
        onStatusChanged(id, task, 1);
    }

    void onComplete(int id, DownloadTask2 task);

    default void onCancel(int id, DownloadTask2 task) {
        onStatusChanged(id, task, 2);
    }

    /** errorCode 1: the network may not be used now; 3: the download failed. */
    default void onError(int id, DownloadTask2 task, int errorCode) {
        if (errorCode == 1) {
            onWaiting(id, task);
        } else {
            onError(id, task);
        }
    }

    default void onStatusChanged(int id, DownloadTask2 task, int status) {
    }

    default void onWaiting(int id, DownloadTask2 task) {
    }

    default void onError(int id, DownloadTask2 task) {
    }
}
