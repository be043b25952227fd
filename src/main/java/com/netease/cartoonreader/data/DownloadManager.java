/*
 * Holds the download queue in memory as one instance, created on the first getInstance call. Every
 * map is keyed by comic id. finished and pending keep per-comic task lists in the order tasks were
 * added, and duplicates are kept. Every instance method is synchronized on the instance. Only
 * resume and pauseAll change running, and resume sets it true only while at least one comic has a
 * pending list.
 */
package com.netease.cartoonreader.data;

import com.netease.cartoonreader.transaction.local.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download queue by comic: finished and pending chapters, the chapter each comic downloads
 * next, and whether the queue runs.
 */
public final class DownloadManager {

    private static DownloadManager instance;

    private final Map<String, Integer> nextSections = new HashMap<>();
    private final Map<String, List<DownloadTask>> finished = new HashMap<>();
    private final Map<String, List<DownloadTask>> pending = new HashMap<>();
    private boolean running;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void setNextSection(String comicId, int sectionId) {
        // A later call for the same comic replaces the earlier section.
        nextSections.put(comicId, sectionId);
    }

    public synchronized void addFinished(String comicId, DownloadTask task) {
        add(finished, comicId, task);
    }

    public synchronized void addPending(String comicId, DownloadTask task) {
        add(pending, comicId, task);
    }

    /** Starts the pending chapters. */
    public synchronized void resume(boolean force) {
        running = !pending.isEmpty();
    }

    public synchronized void pauseAll() {
        running = false;
    }

    private static void add(Map<String, List<DownloadTask>> map, String comicId, DownloadTask task) {
        List<DownloadTask> tasks = map.get(comicId);
        if (tasks == null) {
            tasks = new ArrayList<>();
            map.put(comicId, tasks);
        }
        tasks.add(task);
    }
}
