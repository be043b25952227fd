package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Where a game's files lie in the SDK's cache: the downloaded resources and engine archives in the
 * cache folder itself, the unpacked engine in "engine", the reports waiting to be sent in "report".
 */
public final class GameFileManager {

    private GameFileManager() {
    }

    /** The folder downloads go to (DownLoadManager's), with a separator at its end. */
    public static String getCacheDir() {
        return CacheUtil.cachePath() + File.separator;
    }

    public static String getEngineDir() {
        return dir("engine");
    }

    public static String getReportDir() {
        return dir("report");
    }

    private static String dir(String name) {
        File dir = new File(CacheUtil.cachePath(), name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** Keeps a report as a file of that name in the folder. */
    public static void saveReport(String json, String name, String dir) {
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes the engine archives of earlier downloads. */
    public static void clearDownloadDir() {
        File[] files = new File(CacheUtil.cachePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".zip")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes what the old engine left: its unpacked files and the resources cached for it. The
     * engine archives stay, to be unpacked, and so do the reports.
     */
    public static void clearCacheDir() {
        File[] files = new File(CacheUtil.cachePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.getName().equals("report")) {
                    CacheUtil.clearFolder(file);
                } else if (file.isFile() && !file.getName().endsWith(".zip")) {
                    file.delete();
                }
            }
        }
    }
}
