/*
 * Callback interface with one method that receives a progress value as a long.
 */
package app.core;

public interface ProgressListener {
    void onProgress(long progress);
}
