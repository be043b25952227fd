package app.core;

/**
 * Callback for progress of the item with the given id, current out of total.
 */
interface ProgressListener2 {
    void onProgress(String id, long current, long total);
}
