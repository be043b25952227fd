/*
 * A mutable snapshot with a getter and setter per field, no checks and no link to a live download,
 * so it changes only when a caller sets it. fileSize and downFileSize are independent longs:
 * nothing keeps downFileSize at or below fileSize, and a fraction computed from them must guard
 * against a fileSize of 0.
 */
package com.netease.avg.sdk.download;

/** A download as the game screens see it: its file, its sizes and whether it runs. */
public class TaskInfo {
    private String taskID;
    private String fileName;
    private boolean onDownloading;
    private long fileSize;
    private long downFileSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }
}
