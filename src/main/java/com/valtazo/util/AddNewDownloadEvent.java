/*
 * Carries either a file path or a DownloadItem; each constructor sets one and leaves the other
 * null.
 */
package com.valtazo.util;

import app.core.DownloadItem;

public class AddNewDownloadEvent {

    public String filePath;

    public DownloadItem downloadItem;

    public AddNewDownloadEvent(String filePath) {
        this.filePath = filePath;
    }

    public AddNewDownloadEvent(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }
}
