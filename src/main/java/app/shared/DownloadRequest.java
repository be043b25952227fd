package app.shared;

import app.core.RequestError;
import app.core.ResultCallback2;

/**
 * A file download built step by step (url, into, listener, on) and started with start: the
 * app's download request under the names the apk downloads call.
 */
public class DownloadRequest<T> extends app.core.DownloadRequest<T> {

    @Override
    public DownloadRequest<T> url(String url) {
        super.url(url);
        return this;
    }

    public DownloadRequest<T> into(DownloadFile file) {
        destination(file);
        return this;
    }

    public DownloadRequest<T> listener(ProgressListener listener) {
        progressListener(listener);
        return this;
    }

    /** The answer comes on the download's own thread, a background one. */
    public DownloadRequest<T> on(ThreadMode mode) {
        return this;
    }

    /** Starts the download; the callback gets the written file or a {@link DownloadError}. */
    public void start(final DownloadCallback callback) {
        callback(new ResultCallback2<T, RequestError>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(RequestError error) {
                callback.onFailure(new DownloadError(error));
            }
        });
    }
}
