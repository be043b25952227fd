/*
 * Schedules download tasks grouped by a string key and tracks one current task, which a single
 * shared instance holds. Each task sits in per-key lists inside four maps. queued records every
 * submitted task, pending holds tasks waiting or running, and paused and failed hold tasks set
 * aside. Public calls move tasks between these maps, then call startTask or startNext to choose
 * what runs next. startDownload launches the transfer and keeps its handle in calls, and its
 * callbacks lead into finishDownload or cancelTask, which advance the schedule. activeCount and
 * finishedCount are adjusted on each move, and byte totals are kept per book id.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.app.event.EventDispatcher;

import com.valtazo.util.DownLoadProgressEvent;
import com.valtazo.util.DownloadErrorEvent;
import com.valtazo.util.DownloadStateChangedEvent;
import com.valtazo.util.DownloadSucessEvent;
import com.valtazo.util.ZipSizeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    private static DownloadManager instance;
    private static final String TAG = StringDecoder.decode(new byte[]{});


    /**
     * Every task passed to enqueue, addTask, pause or fail is appended here per key. Entries leave
     * only through unqueue after a finished download, removeTask, removeKey or clearAll.
     */
    @NonNull
    private Map<String, List<DownloadTask>> queued = new ConcurrentHashMap<>();
    /**
     * Per-key lists of tasks waiting or running. startNext always starts index 0 of a list, and
     * finishDownload and cancelTask take tasks out of it.
     */
    @NonNull
    private Map<String, List<DownloadTask>> pending = new ConcurrentHashMap<>();
    /**
     * Tasks set aside with state 2. stopAll moves every pending list here.
     */
    @NonNull
    private Map<String, List<DownloadTask>> paused = new ConcurrentHashMap<>();
    /**
     * Tasks moved aside by moveToFailed with state 3. resumeAll moves them all back to pending.
     */
    @NonNull
    private Map<String, List<DownloadTask>> failed = new ConcurrentHashMap<>();
    /**
     * Set by startTask. Cleared when startNext finds nothing to start, or by stopAll. Progress
     * callbacks write into whatever task it holds.
     */
    @Nullable
    private DownloadTask currentTask;
    @NonNull
    private String placeholder = "";
    /**
     * Incremented once per finished download. startTask raises activeCount to at least this value,
     * and reset zeroes it.
     */
    @NonNull
    private AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * Raised or lowered by one or by a list size on each move into or out of pending. startTask
     * rebuilds it when it drops to zero or below.
     */
    @NonNull
    private AtomicInteger activeCount = new AtomicInteger(0);
    /**
     * Transfer handles keyed by record id, so cancelDownload and cancelAll can dispose them.
     */
    @NonNull
    private Map<String, ChainBuilder2> calls = new ConcurrentHashMap<>();
    /**
     * Running byte total per book id: addDownloaded adds to it, and finishDownload subtracts each
     * finished task's size.
     */
    @NonNull
    private Map<String, Long> downloadedBytes = new HashMap<>();
    @NonNull
    private Map<String, Long> totalBytes = new HashMap<>();
    /**
     * Posts progress updates onto the looper of the background thread made in the constructor.
     */
    private Handler handler;


    private DownloadManager() {
        HandlerThread handlerThread = new HandlerThread( StringDecoder.decode(new byte[]{}));
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    /**
     * Synchronized so concurrent first calls create only one instance; later calls return that
     * same object.
     */
    public synchronized static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

//队列方面的代码
    public void enqueue(String key, @Nullable List<DownloadTask> tasks) {
        // Null or empty input returns before any counter or map changes.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        // Registers the tasks in queued, adds them to activeCount and persists them before any
        // scheduling happens.
        addAllToQueue(key, tasks);
        List<DownloadTask> bookTasks = pending.get(key);
        if (bookTasks == null) {
            // Captured before the put below, so a download starts only if no key had a pending
            // list at all. For example, enqueue("a", [t1, t2]) with pending empty starts t1, while
            // a later key only joins the wait.
            boolean isEmpty = pending.size() > 0 ? false : true;
            bookTasks = new LinkedList<>();
            bookTasks.addAll(tasks);
            pending.put(key, bookTasks);
            if (isEmpty) {
                startTask(bookTasks.get(0));
            }
        } else {
            // An existing but empty list for this key starts its first new task at once, without
            // checking currentTask.
            if (bookTasks.size() > 0) {
                bookTasks.addAll(tasks);
            } else {
                bookTasks.addAll(tasks);
                startTask(bookTasks.get(0));
            }
        }
    }
    /**
     * Moves one task from paused back into pending and may start it.
     */
    public void resume(@NonNull DownloadTask task) {
        moveToPending(task,paused);
    }

    /**
     * Moves every paused task of the key back into pending.
     */
    public void resume(String key) {
        moveKeyToPending(key, paused);
    }

    /**
     * Returns early when nothing is paused. Otherwise it appends every paused list onto pending,
     * resets every pending task to state 0, and adds each list size to activeCount.
     */
    public void restartPending() {
        if (paused.size() == 0) {
            return;
        }
        mergeMaps(paused, pending);
        paused.clear();
        Iterator<Map.Entry<String, List<DownloadTask>>> pendingIt = pending.entrySet().iterator();
        while (pendingIt.hasNext()) {
            Map.Entry<String, List<DownloadTask>> entry = pendingIt.next();
            List<DownloadTask> bookTasks = entry.getValue();
            activeCount.addAndGet(bookTasks.size());
            Iterator<DownloadTask> it = bookTasks.iterator();
            while (it.hasNext()) {
                DownloadTask task = it.next();
                task.setState(0);
            }

            // currentTask is checked per key. Once startNext sets it for one key, the remaining
            // keys only have their states reset.
            if (currentTask == null) {
                startNext(entry.getKey(), bookTasks);
            }
        }
    }


    /**
     * Takes the task out of failed and puts it back into pending, through the same path as
     * resume(task).
     */
    public void fail(@NonNull DownloadTask task) {
        moveToPending(task,failed);
    }

    /**
     * Moves the task from pending to paused. If it is the current task, its transfer is disposed
     * and the next task of this key, or of another key, is started.
     */
    public synchronized void complete(@NonNull DownloadTask task) {
        String key = task.getRecord().getKey();
        List<DownloadTask> bookTasks = pending.get(key);
        // Nothing pending for the key makes this a no-op.
        if (bookTasks == null || bookTasks.size() == 0) {
            return;
        }
        boolean removed = bookTasks.remove(task);
        if (removed) {
            moveToPaused(key, task);

            if (currentTask != null && currentTask.getRecord().getId().equals(task.getRecord().getId())) {
                cancelDownload(currentTask.getRecord());
                startNext(key, bookTasks);
            }
        } else {
            // The removal relies on DownloadTask equality. A task not found in the list is only
            // logged.
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
    }

    public void cancel(String key) {
        // The key is removed from pending first, so startNext(key, null) below finds no list for
        // it and moves on to another key.
        List<DownloadTask> tasksToPause = pending.remove(key);
        if (tasksToPause == null || tasksToPause.size() == 0) {
            return;
        }
        pauseAll(key, tasksToPause);
        if (currentTask != null && currentTask.getRecord().getKey().equals(key)) {
            cancelDownload(currentTask.getRecord());
            startNext(key, null);
        }
    }

    /**
     * Clears currentTask, then appends all pending lists onto paused.
     */
    public synchronized void stopAll(boolean failed) {
        currentTask = null;
        mergeMaps(pending, paused);
        pending.clear();

        Iterator<Map.Entry<String, List<DownloadTask>>> pausedIt =paused.entrySet().iterator();
        while (pausedIt.hasNext()) {
            Map.Entry<String, List<DownloadTask>> entry = pausedIt.next();
            List<DownloadTask> tasks = entry.getValue();
            Iterator<DownloadTask> it = tasks.iterator();
            while (it.hasNext()) {
                DownloadTask task = it.next();
                // With failed set, tasks already in state 2 keep it and every other task gets 5,
                // the state resumeAll(true) brings back. Without it, every task becomes 2.
                if (failed) {
                    if (task.getState() != 2) {
                        task.setState(5);
                    }
                } else {
                    task.setState(2);
                }
            }
        }
        // Disposes every handle still held in calls.
        cancelAll();

        // Zeroes both counters after the stop.
        reset();
    }


    /**
     * Removes the task from each map's list for its key. activeCount drops by one only when the
     * key has neither a paused nor a failed list, since moving a task into those maps already
     * subtracted it.
     */
    private void removeTask(@Nullable DownloadTask task) {
        if (task == null) {
            return;
        }
        boolean isRecoverable = false;
        String key = task.getRecord().getKey();
        List<DownloadTask> list = pending.get(key);
        if (list != null) {
            list.remove(task);
        }
        list = queued.get(key);
        if (list != null) {
            list.remove(task);
        }
        list = paused.get(key);
        if (list != null) {
            list.remove(task);
            isRecoverable = true;
        }
        list = failed.get(key);
        if (list != null) {
            list.remove(task);
            isRecoverable = true;
        }
        if (!isRecoverable) {
            activeCount.decrementAndGet();
        }
        // If the removed task was running, its transfer is disposed and the key's next pending
        // task, if any, is started.
        if (currentTask != null && currentTask.getRecord()
                .getId().equals(task.getRecord().getId())) {
            cancelDownload(currentTask.getRecord());
            startNext(key, pending.get(key));
        }
    }

    /**
     * Works on a copy so removeTask can edit lists the caller may have passed in. A task in state
     * 1, the state startTask sets, is removed last, so its startNext call sees lists already
     * stripped of the other tasks.
     */
    public synchronized void removeTasks(@Nullable List<DownloadTask> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        ArrayList<DownloadTask> copiedTasks = new ArrayList<>(tasks);
        DownloadTask currentlyDownloading = null;
        for (DownloadTask t : copiedTasks) {
            if (t.getState() == 1) {
                currentlyDownloading = t;
                continue;
            }
            removeTask(t);
        }
        if (currentlyDownloading != null) {
            removeTask(currentlyDownloading);
        }
    }

    /**
     * Drops the key from all four maps. activeCount loses the pending list size, plus one more if
     * the current task belongs to the key.
     */
    public void removeKey(String key) {
        List<DownloadTask> tasks = pending.remove(key);
        if (tasks != null) {
            activeCount.addAndGet(-tasks.size());
        }
        queued.remove(key);
        paused.remove(key);
        failed.remove(key);
        if (currentTask != null && currentTask.getRecord().getKey().equals(key)) {
            activeCount.decrementAndGet();
            cancelDownload(currentTask.getRecord());
            startNext(key, null);
        }
    }

    /**
     * A null record counts as queued. Otherwise the result is true only if both the key's queued
     * list and its paused list hold a task with the same chapter id. For example, chapter 7 in
     * both gives true, while chapter 7 only in queued gives false.
     */
    public boolean isQueued(@Nullable DownloadRecord record) {
        if (record == null) {
            return true;
        }
        List<DownloadTask> tasks = queued.get(record.getKey());
        if (tasks != null) {
            boolean correct = false;
            for (DownloadTask task : tasks) {
                if (!task.getRecord().getChapterId().equals(record.getChapterId())) {
                    continue;
                }
                correct = true;
            }
            if (!correct) {
                return false;
            }
            tasks = paused.get(record.getKey());
            if (tasks != null) {
                for (DownloadTask task : tasks) {
                    if (!task.getRecord().getChapterId().equals(record.getChapterId())) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live map, so callers see internal changes and can make their own.
     */
    @NonNull
    public Map<String, List<DownloadTask>> getQueued() {
        return queued;

    }

    /**
     * Returns the live paused map, not a copy.
     */
    @NonNull
    public Map<String, List<DownloadTask>> getPaused() {
        return paused;

    }

    @Nullable
    public DownloadTask getCurrent() {
        return currentTask;

    }

    /**
     * Runs when a transfer fails. A probe task built from the record finds the stored one by
     * equality. A task already paused, or one missing from pending, gives false and is left alone.
     * Otherwise the task moves to failed and the next pending task is started. true tells
     * handleFailure to post an error event.
     */
    private synchronized boolean cancelTask(@NonNull DownloadRecord record) {
        DownloadTask task = new DownloadTask(null, record);
        List<DownloadTask> bookTasks = paused.get(record.getKey());
        if (bookTasks != null && bookTasks.contains(task)) {
            return false;
        }
        bookTasks = pending.get(record.getKey());
        if (bookTasks == null) {
            return false;
        }
        int index = bookTasks.indexOf(task);
        if (index < 0) {
            return false;
        }
        task = bookTasks.remove(index);
        moveToFailed(record.getKey(),task);
        startNext(record.getKey(), bookTasks);
        isStoppedFlag();
        return true;
    }

    /**
     * Starts index 0 of the given list. When that list is null or empty, the key is dropped from
     * pending and the first list in pending's iteration order is tried instead. If that list is
     * also empty, or nothing is pending, currentTask is cleared and the counters are reset without
     * looking at further keys.
     */
    private void startNext(String key, @Nullable List<DownloadTask> tasks) {
        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + key);
        if (tasks != null && tasks.size() > 0) {
            startTask(tasks.get(0));
        } else {
            pending.remove(key);
            if (pending.size() > 0) {
                tasks = pending.entrySet().iterator().next().getValue();
                if (tasks != null && tasks.size() > 0) {
                    startTask(tasks.get(0));
                } else {
                    currentTask = null;
                    reset();
                }
            } else {
                currentTask = null;
                reset();
            }
        }
    }

    /**
     * Adds one to activeCount and appends the task, creating the key's list on first use.
     */
    private void addToQueue(String key, DownloadTask task) {
        activeCount.incrementAndGet();
        List<DownloadTask> tasks = queued.get(key);
        if (tasks == null) {
            tasks = new LinkedList<>();
            tasks.add(task);
            queued.put(key, tasks);
        } else {
            tasks.add(task);
        }
    }

    private void addAllToQueue(String key, List<DownloadTask> tasks) {
        activeCount.addAndGet(tasks.size());
        List<DownloadTask> bookTasks = queued.get(key);
        if (bookTasks == null) {
            bookTasks = new LinkedList<>();
            bookTasks.addAll(tasks);
            queued.put(key, bookTasks);
        } else {
            bookTasks.addAll(tasks);
        }
        // Persists the new records through DownloadDbHelper before any of them is started.
        DownloadDbHelper.insertRecords(AppContext.getContext(), tasks);
    }

    /**
     * Deletes the key's entry once its list empties, so this path leaves no empty lists in queued.
     */
    private void unqueue(String key, DownloadTask task) {
        List<DownloadTask> tasks = queued.get(key);
        if (tasks != null && tasks.size() > 0) {
            tasks.remove(task);
            if (tasks.size() == 0) {
                queued.remove(key);
            }
        }
    }

    /**
     * Subtracts the task from activeCount, sets state 2, and appends it to the key's paused list.
     */
    private void moveToPaused(String key, DownloadTask task) {
        activeCount.decrementAndGet();
        task.setState(2);
        List<DownloadTask> tasks = paused.get(key);
        if (tasks == null) {
            tasks = new LinkedList<>();
            tasks.add(task);
            paused.put(key, tasks);
        } else {
            tasks.add(task);
        }
    }

    /**
     * When the key has no paused list, the caller's list object itself goes into paused, so later
     * edits to that object show up there.
     */
    private void pauseAll(String key, List<DownloadTask> tasks) {
        activeCount.addAndGet(-tasks.size());
        for (DownloadTask task : tasks) {
            task.setState(2);
        }

        List<DownloadTask> bookTasks = paused.get(key);
        if (bookTasks == null) {
            paused.put(key, tasks);
        } else {
            bookTasks.addAll(tasks);
        }
    }

    /**
     * Subtracts the task from activeCount, sets state 3, and appends it to the key's failed list.
     */
    private void moveToFailed(String key, DownloadTask task) {
        activeCount.decrementAndGet();
        task.setState(3);
        List<DownloadTask> tasks = failed.get(key);
        if (tasks == null) {
            tasks = new LinkedList<>();
            tasks.add(task);
            failed.put(key, tasks);
        } else {
            tasks.add(task);
        }
    }

    /**
     * Does nothing when the source map is empty or lacks a task for the key. A removed task gets
     * state 0, counts again toward activeCount, and is appended to pending. It starts at once only
     * when the key's pending list was empty or absent and no task is current.
     */
    private synchronized void moveToPending(@NonNull DownloadTask task, Map<String, List<DownloadTask>> m) {
        if (m.size() > 0) {
            String key = task.getRecord().getKey();
            List<DownloadTask> bookTasks = m.get(key);
            if (bookTasks == null || bookTasks.size() == 0) {
                return;
            }
            boolean removed = bookTasks.remove(task);
            if (removed) {
                activeCount.incrementAndGet();
                bookTasks = pending.get(key);
                task.setState(0);
                if (bookTasks != null) {
                    if (bookTasks.size() > 0) {
                        bookTasks.add(task);
                    } else {
                        bookTasks.add(task);
                        if (currentTask == null) {
                            startTask(task);
                        }
                    }
                } else {
                    bookTasks = new LinkedList<>();
                    bookTasks.add(task);
                    pending.put(key, bookTasks);
                    if (currentTask == null) {
                        startTask(task);
                    }
                }
            }
        }
        isStoppedFlag();
    }

    /**
     * Moves the key's whole list at once. activeCount grows by the list size, and each task gets
     * state 0.
     */
    private synchronized void moveKeyToPending(String key, Map<String, List<DownloadTask>> m) {
        if (m.size() > 0) {
            List<DownloadTask> bookTasks = m.remove(key);
            if (bookTasks == null || bookTasks.size() == 0) {
                return;
            }
            activeCount.addAndGet(bookTasks.size());
            for (DownloadTask t : bookTasks) {
                t.setState(0);
            }

            List<DownloadTask> pendingTasks = pending.get(key);
            if (pendingTasks != null) {
                if (pendingTasks.size() > 0) {
                    pendingTasks.addAll(bookTasks);
                } else {
                    pendingTasks.addAll(bookTasks);
                    if (currentTask == null) {
                        startTask(bookTasks.get(0));
                    }
                }
            } else {
                // The removed list object itself becomes the key's pending list.
                pending.put(key, bookTasks);
                if (currentTask == null) {
                    startTask(bookTasks.get(0));
                }
            }
        }
        isStoppedFlag();
    }

    /**
     * Marks the task current and sets state 1 before starting its transfer.
     */
    private void startTask(@Nullable DownloadTask task) {
        if (task == null) {
            return;
        }
        currentTask = task;
        task.setState(1);
        startDownload(task.getRecord(), task.getMode());

        Context ctx = AppContext.getContext();

        // Repairs the counter. When activeCount is zero or below, it is rebuilt as the total size
        // of all queued lists, so lists of 3 and 2 give 5. When it is below finishedCount, it is
        // raised to that value.
        if (activeCount.get() <= 0) {
            Iterator<Map.Entry<String, List<DownloadTask>>> itq =
                    queued.entrySet().iterator();
            while (itq.hasNext()) {
                Map.Entry<String, List<DownloadTask>> entry = itq.next();
                List<DownloadTask> bookTasks = entry.getValue();
                if (bookTasks != null) {
                    activeCount.addAndGet(bookTasks.size());
                }
            }
        } else if (activeCount.get() < finishedCount.get()) {
            activeCount.set(finishedCount.get());
        }
    }

    private void reset() {
        isStoppedFlag();
        finishedCount.set(0);
        activeCount.set(0);
    }

    /**
     * Moves only tasks whose state equals the given value, removing them from the source list
     * through the iterator so the rest stay behind. A destination list is created only if at least
     * one task matched.
     */
    private void mergeMaps(Map<String, List<DownloadTask>> in,
                           @NonNull Map<String, List<DownloadTask>> out, int state) {
        for (Map.Entry<String, List<DownloadTask>> entry : in.entrySet()) {
            String title = entry.getKey();
            List<DownloadTask> toMerge = entry.getValue();
            List<DownloadTask> destination = out.get(title);
            if (destination == null) {
                destination = new LinkedList<>();
                ListIterator<DownloadTask> it =
                        toMerge.listIterator();
                while (it.hasNext()) {
                    DownloadTask task = it.next();
                    if (task.getState() == state) {
                        destination.add(task);
                        it.remove();
                    }
                }

                if (!destination.isEmpty()) {
                    out.put(title, destination);
                }
            } else {
                ListIterator<DownloadTask> it =
                        toMerge.listIterator();
                while (it.hasNext()) {
                    DownloadTask task = it.next();
                    if (task.getState() == state) {
                        destination.add(task);
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Appends every task of each source list onto the destination list for the same key. Source
     * lists are left intact, so the caller clears them afterward.
     */
    private void mergeMaps(Map<String, List<DownloadTask>> in,
                           @NonNull Map<String, List<DownloadTask>> out) {
        for (Map.Entry<String, List<DownloadTask>> entry : in.entrySet()) {
            String title = entry.getKey();
            List<DownloadTask> toMerge = entry.getValue();
            List<DownloadTask> destination = out.get(title);
            if (destination == null) {
                destination = new LinkedList<>();
                destination.addAll(toMerge);
                out.put(title, destination);
            } else {
                destination.addAll(toMerge);
            }
        }
    }

    // With interruptedOnly set, only paused tasks in state 5 are moved back to pending.
    public synchronized void resumeAll(boolean interruptedOnly) {
        // Returns when paused, failed and pending are all empty.
        if (paused.size() == 0 && failed.size() == 0 && pending.size() == 0) {
            return;
        }
        if (paused.size() != 0) {
            if (interruptedOnly) {
                mergeMaps(paused, pending, 5);
            } else {
                mergeMaps(paused, pending);
                paused.clear();
            }
        }
        if (failed.size() != 0) {
            mergeMaps(failed, pending);
            failed.clear();
        }
        // Recomputes activeCount from scratch as the number of pending tasks, each reset to state
        // 0.
        activeCount.set(0);
        for (Map.Entry<String, List<DownloadTask>> entry : pending.entrySet()) {
            List<DownloadTask> bookTasks = entry.getValue();
            activeCount.addAndGet(bookTasks.size());
            for (DownloadTask task : bookTasks) {
                task.setState(0);
            }
            // As in restartPending, only the first key that gets a task started makes currentTask
            // non-null.
            if (currentTask == null) {
                startNext(entry.getKey(), bookTasks);
            }
        }
        EventDispatcher.getInstance().post(new DownloadStateChangedEvent());
    }

    /**
     * Adds the task to pending and queued without starting it and without persisting it, unlike
     * enqueue.
     */
    public void addTask(String key, @NonNull DownloadTask task) {
        task.setState(0);
        List<DownloadTask> tasks = pending.get(key);
        if (tasks == null) {
            tasks = new LinkedList<>();
            tasks.add(task);
            pending.put(key, tasks);
        } else {
            tasks.add(task);
        }
        addToQueue(key, task);
    }

    /**
     * Leaves activeCount unchanged overall, because moveToPaused subtracts one and addToQueue adds
     * one back.
     */
    public synchronized void pause(String key, @NonNull DownloadTask task) {
        moveToPaused(key, task);
        addToQueue(key, task);
    }

    /**
     * Records the task as failed and queued. The two calls cancel out in activeCount.
     */
    public synchronized void fail(String key, @NonNull DownloadTask task) {
        moveToFailed(key, task);
        addToQueue(key, task);
    }

    /**
     * True while any key has a pending or a failed list.
     */
    public boolean isStopped() {
    return pending.size()>0 || failed.size()>0;
    }

    /**
     * Empties pending, paused and failed, writes each queued list through insertRecords, then
     * empties queued. currentTask and running transfers are left as they are.
     */
    public void clearAll() {
        pending.clear();
        paused.clear();
        failed.clear();
        Iterator<List<DownloadTask>> it
                = queued.values().iterator();
        while (it.hasNext()) {
            List<DownloadTask> tasks = it.next();
            DownloadDbHelper.insertRecords(AppContext.getContext(), tasks);
        }
        queued.clear();
    }

    /**
     * Accumulates per book id, so adding 100 and then 50 gives 150.
     */
    public void addDownloaded(String bookId, long downloaded) {

        if (downloadedBytes.get(bookId) != null) {
            downloadedBytes.put(bookId, downloaded + downloadedBytes.get(bookId));
        } else {
            downloadedBytes.put(bookId, downloaded);
        }
    }
    public long getDownloaded(String bookId) {
        if (downloadedBytes.get(bookId) != null) {
            return downloadedBytes.get(bookId);
        } else {
            return 0;
        }
    }
    public void clearDownloaded(String bookId) {
        if (downloadedBytes.get(bookId) != null) {
            downloadedBytes.remove(bookId);
        }
    }
    /**
     * Only changes a book id that already has a total. finishDownload calls this with the task's
     * size.
     */
    public void subtractDownloaded(String bookId, long bytes) {
        if (downloadedBytes.get(bookId) != null) {
            downloadedBytes.put(bookId, downloadedBytes.get(bookId) - bytes);
        }
    }

    public void setTotal(String bookId, long total) {
        totalBytes.put(bookId, total);
    }

    /**
     * Returns 0 for a book id that setTotal never stored.
     */
    public long getTotal(String bookId) {
        if (totalBytes.get(bookId) != null) {
            return totalBytes.get(bookId);
        } else {
            return 0;
        }
    }

    /**
     * Builds the transfer for the record and mode, attaches progress and result callbacks, and
     * stores the handle under the record id so it can be disposed later.
     */
    private void startDownload(@NonNull DownloadRecord record, int mode) {
        ChainBuilder2 call =
                new ResourceDownloader().download(record, mode).setSubscriber(new ProgressListener3() {
                    long lastUpdate = 0;

                    @Override
                    public void onProgress(final long done, final long total, final boolean finished) {
                        // Passes only updates more than 10 ms after the previous one, but always
                        // passes the final one. lastUpdate belongs to this transfer's listener.
                        if (System.currentTimeMillis() - lastUpdate > 10 || finished) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the handler thread and writes into whatever
                                    // currentTask is when the post runs.
                                    if (currentTask != null) {
                                        // Computes the percent by integer division, so done 250 of
                                        // total 1000 gives 25. finished forces the value to 100.
                                        int progress = finished ? 100 : (int) ((done * 100) / total);
                                        currentTask.setProgress(progress);
                                        EventDispatcher.getInstance().post(new DownLoadProgressEvent(done, total, progress, record));
                                    }
                                }
                            });
                            lastUpdate = System.currentTimeMillis();
                        }
                    }
                }).buildChain(new ResultCallback2<File, RequestError>() {
                    @Override
                    public void onSuccess(File file) {
                        handleSuccess(file);
                    }

                    @Override
                    public void onFailure(@NonNull RequestError error) {
                        handleFailure(error);
                    }

                    public void handleSuccess(File file) {
                        // finishDownload already starts the next task before this handle is
                        // removed and the success event is posted.
                        finishDownload(record);
                        calls.remove(record.getId());
                        EventDispatcher.getInstance().post(new DownloadSucessEvent(record));
                    }

                    public void handleFailure(@NonNull RequestError error) {
                        // The error event is posted only when cancelTask actually moved the task
                        // to failed.
                        if (cancelTask(record)) {
                            EventDispatcher.getInstance().post(new DownloadErrorEvent(record));
                        }
                        calls.remove(record.getId());
                        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + record.getId() + " " + error.toString());
                    }
                });

        calls.put(record.getId(), call);
    }

    private void finishDownload(DownloadRecord record) {
        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + record.getTitle());

        // Finds the record's task in pending by equality with a probe, and returns quietly if it
        // is absent.
        List<DownloadTask> tasks = pending.get(record.getKey());
        if (tasks == null) return;
        int index = tasks.indexOf(new DownloadTask(null, record));
        if (index < 0) return;
        finishedCount.incrementAndGet();
        DownloadTask task = tasks.remove(index);
        task.setState(4);
        Context context = AppContext.getContext();

        // Sets status 1 on the info row. When no row was updated, a new download row is inserted
        // instead.
        int rows = DownloadDbHelper.updateStatus(context, task.getInfo().getId(), 1);
        if (rows == 0) {
            DownloadDbHelper.insertDownload(context, task.getInfo());
        }
        int size;
        // Mode 0 records the small size, and any other mode records the full size.
        if (task.getMode() == 0) {
            size = task.getRecord().getSmallSize();
        } else {
            size = task.getRecord().getSize();
        }
        DownloadDbHelper.insertRecord(context, task, size);
        EventDispatcher.getInstance().post(new ZipSizeEvent(size, task.getRecord().getKey(), task.getRecord().getChapterId()));
        unqueue(record.getKey(), task);
        // The next task is started before the key's byte total is reduced by size.
        startNext(record.getKey(), tasks);
        subtractDownloaded(record.getKey(), size);
    }

    private void cancelDownload(@Nullable DownloadRecord record) {
        if (record == null) {
            return;
        }
        // Removes the handle before disposing it, so a record with no handle is simply skipped.
        ChainBuilder2 call = calls.remove(record.getId());
        if (call != null) call.dispose();
    }

    private void cancelAll() {
        for (Map.Entry<String, ChainBuilder2> entry : calls.entrySet()
                ) {
            ChainBuilder2 call = entry.getValue();
            if (call != null) call.dispose();
        }
    }

    public boolean isStoppedFlag() {
        return false;
    }

}
