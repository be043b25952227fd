/*
 * Callbacks a downloader calls with the affected SQLDownLoadInfo record on start, stop or pause,
 * error, success and progress.
 */
package com.netease.avg.sdk.download;

import com.netease.avg.sdk.download.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {

    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isPause);

    void onError(SQLDownLoadInfo sqlDownLoadInfo);

    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean hasEndSize);

}
