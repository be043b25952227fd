/*
 * Callback receiving a download event together with an int code.
 */
package app.core;

public interface DownloadCallback {
    void onEvent(int what, DownloadEvent event);

}
