package com.netease.task;

import com.netease.http.Downloader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of background work run by TaskManager. Each task has its own positive id; when it has run, its
 * callback gets the result with resultCode -2. A cancelled task reports nothing.
 */
public abstract class Task implements Runnable {
    public static final int RESULT_DONE = -2;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int taskId = NEXT_ID.getAndIncrement();
    private volatile boolean cancelled;
    private TaskCallback taskCallback;
    protected Downloader downloader;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskCallback(TaskCallback callback) {
        taskCallback = callback;
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The task's work; its result is handed to the callback. */
    protected abstract Object execute();

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        Object result = execute();
        TaskCallback callback = taskCallback;
        if (!cancelled && callback != null) {
            callback.onTaskResult(0, RESULT_DONE, taskId, result);
        }
    }
}
