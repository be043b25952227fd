/*
 * Runs submitted tasks on a pool of three background threads held by one lazily made instance;
 * submit returns at once.
 */
package com.netease.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks on a small pool of background threads. */
public class TaskManager {
    private static TaskManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Synchronized so two first calls on different threads still make only one manager and one
     * pool.
     */
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void submit(Task task) {
        executor.execute(task);
    }
}
