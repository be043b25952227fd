package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the game apk downloads one after another and keeps each url's state: 0 none, 1
 * downloading, 2 paused, 3 downloaded.
 */
public class GameDownloadManager {

    private static final GameDownloadManager INSTANCE = new GameDownloadManager();

    private final Map<String, DownloadTask2> tasks = new ConcurrentHashMap<>();
    private final Map<String, DownloadTask> running = new ConcurrentHashMap<>();
    private final Map<String, Integer> states = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static GameDownloadManager getInstance() {
        return INSTANCE;
    }

    /** The state kept for the task's url; a finished apk on disk counts as downloaded. */
    public int getSavedStatus(DownloadTask2 task) {
        if (new DownloadInstallChecker(task).isComplete()) {
            return 3;
        }
        Integer state = states.get(task.getUrl());
        return state != null ? state : 0;
    }

    /**
     * Moves the task on as a tap on its button does: a downloaded apk stays 3, a running download
     * pauses (2), any other starts (1). Returns the new state.
     */
    public int getTaskState(DownloadTask2 task) {
        if (getSavedStatus(task) == 3) {
            return 3;
        }
        DownloadTask runner = running.remove(task.getUrl());
        if (runner != null) {
            runner.cancel();
            states.put(task.getUrl(), 2);
            return 2;
        }
        DownloadTask2 known = tasks.get(task.getUrl());
        DownloadTask2 current = known != null ? known : task;
        tasks.put(task.getUrl(), current);
        DownloadTask download = new DownloadTask(AppContext.getContext(), current);
        running.put(task.getUrl(), download);
        states.put(task.getUrl(), 1);
        executor.execute(download);
        return 1;
    }

    public void updateState(String url, int state) {
        states.put(url, state);
    }

    void finished(DownloadTask2 task, int state) {
        running.remove(task.getUrl());
        states.put(task.getUrl(), state);
    }

    /** Stops every download not finished yet; each stays resumable (2). */
    public void clearPending() {
        for (Map.Entry<String, DownloadTask> entry : running.entrySet()) {
            if (running.remove(entry.getKey()) != null) {
                entry.getValue().cancel();
                states.put(entry.getKey(), 2);
            }
        }
    }

    public boolean hasPendingDownloads() {
        return !running.isEmpty();
    }

    public boolean hasResumableTask(String url) {
        Integer state = states.get(url);
        return tasks.containsKey(url) && state != null && state != 3;
    }

    /** The share of the url's download done, 0 to 1; 0 for an unknown url. */
    public float getProgress(String url) {
        DownloadTask2 task = tasks.get(url);
        return task != null ? task.getProgressFraction() : 0f;
    }

    public List<DownloadTask2> getAllTasks() {
        return new ArrayList<>(tasks.values());
    }

    /** Starts the task's download again unless it runs already. */
    public void resumeTask(DownloadTask2 task) {
        if (!running.containsKey(task.getUrl())) {
            getTaskState(task);
        }
    }
}
