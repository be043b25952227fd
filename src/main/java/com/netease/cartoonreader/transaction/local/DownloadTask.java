package com.netease.cartoonreader.transaction.local;

/**
 * One chapter to download: its comic, its chapter, and the state, progress and chapter order
 * restored from the download database.
 */
public class DownloadTask {

    private final Subscribe subscribe;
    private final ComicCatalog catalog;
    private int progress;
    private int sortType;
    private int state;

    public DownloadTask(Subscribe subscribe, ComicCatalog catalog) {
        this.subscribe = subscribe;
        this.catalog = catalog;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setState(int state) {
        this.state = state;
    }
}
