/*
 * Mutable record that carries one download's identity, source, destination and progress between
 * the download code and DataKeeper, which writes and reads every field. The fields stay null or 0
 * until they are set.
 */
package com.netease.avg.sdk.download.dbcontrol.bean;

/** One file of a game download: where it comes from, where it goes, how much of it is there. */
public class SQLDownLoadInfo {
    /**
     * Together with userID, this forms the database row's key, so two records with the same pair
     * overwrite each other when saved.
     */
    private String taskID;
    private String userID;
    private String gameId;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * Both sizes are stored as INTEGER columns and read back with getLong, so values beyond int
     * range survive a round trip.
     */
    private long fileSize;
    private long downloadSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
