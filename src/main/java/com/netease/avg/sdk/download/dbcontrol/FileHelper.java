package com.netease.avg.sdk.download.dbcontrol;

import app.core.StoragePaths;

/** Where a game's files are downloaded to, and the user they are downloaded for. */
public final class FileHelper {
    private static String userID = "game";

    private FileHelper() {
    }

    public static void setUserID(String id) {
        userID = id;
    }

    public static String getUserID() {
        return userID;
    }

    /** The download folder, where DownLoadManager also looks for files already there. */
    public static String getFileDefaultPath() {
        return StoragePaths.getDownloadDir();
    }
}
