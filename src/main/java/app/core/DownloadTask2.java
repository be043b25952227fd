/*
 * Holds a game's id and url and a DownloadProgress made from the url; the download code fills that
 * progress and calls this task's DownloadController callbacks. Each callback sets the download's
 * state in GameDownloadManager, then posts the matching event to DownloadEventBus. States passed
 * are 1 on start, 3 on completion, 2 on cancel or skip and 0 on error. A skip is posted as error
 * code 1, which listeners treat as waiting for the network, and a failure as code 3.
 */
package app.core;

/**
 * One game's apk download: the game id, its url and how far it has come. It reports each step to
 * {@link GameDownloadManager} and to the listeners of {@link DownloadEventBus}.
 */
public class DownloadTask2 implements DownloadController {

    private final String id;
    private final String url;
    private final DownloadProgress progress;
    private float progressFraction;

    public DownloadTask2(String id, String url) {
        this.id = id;
        this.url = url;
        this.progress = new DownloadProgress(url);
    }

    public String getId() {
        return id;
    }

    public String getGameId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** The share done as the page last knew it, 0 to 1. */
    public void setProgress(float fraction) {
        this.progressFraction = fraction;
    }

    public float getProgressFraction() {
        long total = progress.getTotal();
        // Uses real bytes once the total is known, e.g. 50 of 200 gives 0.25; while the total is 0
        // it falls back to setProgress's value.
        return total > 0 ? progress.getDownloaded() / (float) total : progressFraction;
    }

    @Override
    public DownloadProgress getProgress() {
        return progress;
    }

    @Override
    public DownloadInstallChecker getFile() {
        // A new checker each call; it keeps only this task, so paths are recomputed from the id.
        return new DownloadInstallChecker(this);
    }

    @Override
    public void beginConnect() {
        GameDownloadManager.getInstance().updateState(url, 1);
        DownloadEventBus.getInstance().postStart(this);
    }

    @Override
    public void onProgress() {
        DownloadEventBus.getInstance().postProgress(this, progress.getTotal(), progress.getDownloaded());
    }

    @Override
    public void onComplete() {
        // The rename happens before reporting, so anyone told of completion already finds the apk.
        getFile().complete();
        GameDownloadManager.getInstance().finished(this, 3);
        DownloadEventBus.getInstance().postComplete(this);
    }

    @Override
    public void onFinished() {
        // Cancel and skip both record state 2 and differ only in the event posted.
        GameDownloadManager.getInstance().finished(this, 2);
        DownloadEventBus.getInstance().postCancel(this);
    }

    @Override
    public void onSkipped() {
        GameDownloadManager.getInstance().finished(this, 2);
        DownloadEventBus.getInstance().postError(this, 1);
    }

    @Override
    public void onError() {
        // State 0 here, unlike the 2 of a cancel.
        GameDownloadManager.getInstance().finished(this, 0);
        DownloadEventBus.getInstance().postError(this, 3);
    }
}
