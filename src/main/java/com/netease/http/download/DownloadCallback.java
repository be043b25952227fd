package com.netease.http.download;

/** Hears a file download: its progress, and the downloaded file's path or the failure. */
public interface DownloadCallback {
    void onSuccess(String path);

    void onFailure(String url, int errCode);

    void onProgress(long totalBytes, long bytesSoFar, int errCode, int percent);
}
