package com.netease.task;

/** Told a task's result (resultCode -2 when the task ran to its end) and its updates. */
public interface TaskCallback {
    void onTaskResult(int callbackId, int resultCode, int taskId, Object result);

    void onTaskUpdate(int callbackId, int resultCode, int taskId, Object result);
}
