package com.netease.cartoonreader.transfer.download;

public class DownloadedEvent {
    public int progress;
    public String fileName;

    public DownloadedEvent(String fileName, int progress) {
        this.fileName = fileName;
        this.progress = progress;
    }
}
