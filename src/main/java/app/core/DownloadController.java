package app.core;

/**
 * What a {@link DownloadTask} reads and tells while it fetches one file.
 */
public interface DownloadController {

    DownloadProgress getProgress();

    DownloadInstallChecker getFile();

    void beginConnect();

    void onProgress();

    void onComplete();

    /** The transfer ended before the file was whole, cancelled or stopped. */
    void onFinished();

    /** The network policy did not let the transfer run now. */
    void onSkipped();

    void onError();
}
