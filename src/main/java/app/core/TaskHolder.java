package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What ComicTaskManager's messages carry of a ComicTask: its key, listeners and outcome. */
public class TaskHolder {
    public final ComicTask task;
    public final String key;
    public final List<DownloadCallback2> listeners = new CopyOnWriteArrayList<>();
    public String statusText;
    /** The error code of a failed download. */
    public int extra;
    /** The downloaded file. */
    public String path;

    public TaskHolder(ComicTask task, String key) {
        this.task = task;
        this.key = key;
    }
}
