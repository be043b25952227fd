/* Stand-in for the AVG game platform's statistics service, which cannot be had here: reports wait as files in the game report folder, and flush() hands them to the log instead of the server. */
package app.core;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The game SDK's statistics: which games were shown and played, for how long, their logs and crashes. */
public final class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();
    private final Gson gson = new Gson();
    private int serial;

    public static void init(Activity activity) {
        CacheUtil.init(activity);
    }

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    /** The games of a list shown under an event. */
    public void reportIds(String event, List<Integer> gameIds) {
        save("ids", "event", event, "gameIds", gameIds);
    }

    public void reportPlay(int gameId, String type, String event) {
        save("play", "gameId", gameId, "type", type, "event", event);
    }

    public void reportPlayTime(int gameId, String event, long millis) {
        save("playTime", "gameId", gameId, "event", event, "millis", millis);
    }

    public void reportLog(int gameId, String level, String message) {
        save("log", "gameId", gameId, "level", level, "message", message);
    }

    public void reportCrash(String crashJson) {
        GameFileManager.saveReport(crashJson, "crash" + System.currentTimeMillis() + "_" + serial++, GameFileManager.getReportDir());
    }

    private void save(String kind, Object... pairs) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("kind", kind);
        for (int i = 0; i < pairs.length; i += 2) {
            report.put((String) pairs[i], pairs[i + 1]);
        }
        GameFileManager.saveReport(gson.toJson(report), kind + System.currentTimeMillis() + "_" + serial++, GameFileManager.getReportDir());
    }

    /** Sends the waiting reports: here to the log, after which they are gone. */
    public void flush() {
        File[] files = new File(GameFileManager.getReportDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                DebugLog.info(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
            file.delete();
        }
    }
}
