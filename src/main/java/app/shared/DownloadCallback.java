package app.shared;

/** Hears how a download ends: the written file, or the error. */
public interface DownloadCallback {
    void onSuccess(Object result);

    void onFailure(Object error);
}
