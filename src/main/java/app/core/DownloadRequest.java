package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * One skin (theme) file to download: its key (the theme's id), where it comes from, and the theme's
 * number as the server counts its downloads.
 * Built step by step (url, destination, progressListener, priority), it is also a file download of its
 * own: callback starts it through RemoteClient and hands the written file (T) or the error on, on
 * the download's thread.
 */
public class DownloadRequest<T> {

    public final String key;
    public String url;
    public int id;
    private DiskCache destination;
    @Nullable
    private ProgressListener3 progressListener;
    @Nullable
    private Priority priority;

    public DownloadRequest(String key) {
        this.key = key;
    }

    public DownloadRequest() {
        this(null);
    }

    public DownloadRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest<T> destination(DiskCache destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest<T> progressListener(ProgressListener3 progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public DownloadRequest<T> priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    /** Starts the download: a HIGH one at once, others one after another. */
    @SuppressWarnings("unchecked")
    public void callback(final ResultCallback2<T, RequestError> callback) {
        RemoteClient.getInstance().getService().download(url)
                .subscribeOn(priority == Priority.HIGH ? Schedulers.io() : Schedulers.single())
                .map(body -> save(body))
                .subscribe(file -> callback.onSuccess((T) file), error -> callback.onFailure(RequestError.of(error)));
    }

    private File save(ResponseBody body) throws IOException {
        try {
            InputStream in = progressListener == null ? body.byteStream()
                    : new CountingInputStream(body.byteStream(), body.contentLength(), progressListener);
            File file = destination.write(in);
            if (file == null) {
                throw new IOException("cannot write the download of " + url);
            }
            return file;
        } finally {
            body.close();
        }
    }
}
