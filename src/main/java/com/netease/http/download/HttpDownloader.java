package com.netease.http.download;

import java.io.File;

import app.core.AppContext;
import app.core.DiskCache;
import app.core.DownloadRequest;
import app.core.RequestError;
import app.core.ResultCallback2;

/**
 * Downloads a url into a file (without a path given, one in the cache folder's download/ named by the
 * url) through the app's download request, and tells the callback on the download's thread.
 */
public final class HttpDownloader {
    private static final HttpDownloader INSTANCE = new HttpDownloader();

    private HttpDownloader() {
    }

    public static HttpDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final String url, String path, final DownloadCallback callback) {
        if (path == null) {
            path = new File(AppContext.getContext().getCacheDir(), "download/" + Integer.toHexString(url.hashCode())).getPath();
        }
        new DownloadRequest<File>().url(url).destination(new DiskCache(path))
                .progressListener((done, total, finished) ->
                        callback.onProgress(total, done, 0, total > 0 ? (int) (done * 100 / total) : 0))
                .callback(new ResultCallback2<File, RequestError>() {
                    @Override
                    public void onSuccess(File file) {
                        callback.onSuccess(file.getPath());
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        callback.onFailure(url, error.code);
                    }
                });
    }
}
