package app.core;

/**
 * Hears how far a transfer has come: the bytes done, the bytes in all, and whether it is finished.
 */
public interface ProgressListener3 {
    void onProgress(long done, long total, boolean finished);
}
