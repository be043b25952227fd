/*
 * Receives a topic's publish outcome as a DownloadState, or a cancellation.
 */
package com.netease.cartoonreader.view;

import com.netease.cartoonreader.transaction.local.DownloadState;

public interface PublishCallback {
    void onResult(String topicId, DownloadState errorCode);
    void onCancel();
}
