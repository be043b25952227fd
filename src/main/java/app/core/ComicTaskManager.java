/*
 * Keeps one shared set of comic download tasks, keyed by id. addTask creates a ComicTask, links it
 * to this manager, attaches the MessageRouter, and hands it to TaskRunner to schedule. Task events
 * come back through onBegin and onEnd, and only those with status -4 are acted on. They are
 * re-posted to a Handler on the main looper, which calls each task's DownloadCallback2 listeners
 * there. Tasks leave the map when removed, cancelled, failed or finished.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComicTaskManager implements CacheHolder, IndexListener {

    /**
     * The constructor reads the pool sizes once, so they must be set before the first getInstance
     * call to have any effect.
     */
    public static int CORE_THREADS = 2;
    public static int TASK_PRIORITY;
    public static int MAX_THREADS = 4;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_DONE = 3;

    /**
     * Used only by onEnd to tag completion messages for MainHandler.
     */
    private static final int MSG_SUCCESS = 256;
    public static final int MSG_ERROR = -101;
    public static final int MSG_START = -100;
    public static final int MSG_PROGRESS = -102;

    private static ComicTaskManager instance;

    private HashMap<String, ComicTask> tasks;
    private DownloadManager2 threadPool;
    private Handler mainHandler;
    private MessageRouter runner;
    private TaskRunner scheduler;

    public ComicTaskManager() {
        threadPool = new DownloadManager2(CORE_THREADS, MAX_THREADS);
        // The handler is bound to the main looper, so every listener callback runs on the main
        // thread.
        mainHandler = new MainHandler(Looper.getMainLooper());

        scheduler = TaskRunner.getInstance();
        // The scheduler is fetched first because the router is built from it and the thread pool.
        runner = new MessageRouter(scheduler, threadPool);
        tasks = new HashMap<>();
    }

    public static ComicTaskManager getInstance() {
        // Created on the first call and reused on every later call.
        if (instance == null) {
            instance = new ComicTaskManager();
        }

        return instance;
    }

    public void addTask(String id, String name, DownloadCallback2 callback) {
        // A second addTask for an id already present is ignored, including its callback. Use
        // addListener to attach more callbacks to a running task.
        if (hasTask(id)) {
            return;
        }

        ComicTask task = new ComicTask(id, name, callback);
        tasks.put(id, task);

        startTask(task);
    }

    public boolean removeTask(String id) {
        // The key is removed even when it maps to null, but true comes back only for a non-null
        // task.
        if (tasks.containsKey(id)) {
            ComicTask task = tasks.get(id);
            tasks.remove(id);

            if (task != null) {
                // Listeners are cleared before cancel, so the removed task's callbacks get nothing
                // further.
                task.getListeners().clear();
                task.cancel();

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @NonNull
    public ArrayList<String> removeAllTasks() {
        ArrayList<String> taskIds = new ArrayList<>();

        for (Map.Entry<String, ComicTask> entry : tasks.entrySet()) {
            // The returned list copies every id that was present, and the map is emptied
            // afterwards.
            taskIds.add(new String(entry.getKey()));

            if (entry.getValue() != null) {
                entry.getValue().cancel();
                entry.getValue().getListeners().clear();
            }
        }

        tasks.clear();
        return taskIds;
    }

    public boolean hasTask(String id) {
        return tasks.containsKey(id);
    }

    public int getTaskStatus(String id) {
        ComicTask task = tasks.get(id);
        // An unknown id reports STATUS_IDLE, the same as an idle task.
        if (task == null) {
            return STATUS_IDLE;
        } else {
            return task.getStatus();
        }
    }

    public void addListener(String id, DownloadCallback2 listener) {
        ComicTask task = tasks.get(id);
        if (task == null) {
            return;
        }

        task.addListener(listener);
    }

    public void removeListener(String id, DownloadCallback2 listener) {
        ComicTask task = tasks.get(id);
        if (task == null) {
            return;
        }

        task.removeListener(listener);
    }

    public boolean isCached(String id) {
        StreamTarget target = AppStorage.get(id);
        // Counts as cached only when AppStorage has an entry and exists2 is true. getCachedItem
        // applies the same test.
        return target != null && target.exists2();
    }

    @Nullable
    public StreamTarget getCachedItem(String id) {
        StreamTarget cachedItem = AppStorage.get(id);
        if (cachedItem != null && cachedItem.exists2()) {
            return cachedItem;
        } else {
            return null;
        }
    }

    // region helpers

    private void startTask(@Nullable ComicTask task) {
        if (task != null) {
            // setManager runs before dispatch, so the task knows its manager before it is
            // scheduled.
            task.setManager(this);
            dispatchTask(task);
        }
    }

    private void dispatchTask(@NonNull Item2 job) {
        // With no scheduler, the task is neither attached nor scheduled, yet addTask has already
        // put it in the map.
        if (scheduler != null) {
            job.attach(runner);
            scheduler.schedule(job);
        }
    }

    @Override
    public void onBegin(int what, int status, int id, @Nullable Object args) {
        if (status == -4
                && what == MSG_START && args != null && args instanceof TaskHolder) {
            // task started
            TaskHolder taskProxy = (TaskHolder) args;
            if (taskProxy.listeners != null) {
                mainHandler.obtainMessage(what, status, id, taskProxy).sendToTarget();
            }
        } else if (status == -4
                && what == MSG_PROGRESS && args != null && args instanceof Object[]) {
            // task in progress
            Object[] argv = (Object[]) args;
            // The progress array is [holder, total (long), current (long), percent (int), speed
            // (int)], matching the casts in MainHandler.
            TaskHolder owner = (TaskHolder) argv[0];

            if (owner != null && owner.listeners != null) {
                mainHandler.obtainMessage(what, status, id, args).sendToTarget();
            }
        } else if (status == -4
                && what == MSG_ERROR && args != null && args instanceof Object[]) {
            // task should be terminated
            Object[] argv = (Object[]) args;
            // The error array is [holder, cause (String), code (int)].
            TaskHolder owner = (TaskHolder) argv[0];
            String cause = (String) argv[1];
            int code = (int) argv[2];

            if (owner.listeners != null) {
                mainHandler.obtainMessage(what, status, id, args).sendToTarget();
            }

            // The task leaves the map whether or not a message was posted, so hasTask is false
            // before listeners hear of the error.
            if (tasks != null) tasks.remove(owner.key);
        }
    }

    @Override
    public void onEnd(int what, int status, int id, @Nullable Object args) {
        // Any value of what with status -4 and a TaskHolder argument counts as completion, and is
        // always posted as MSG_SUCCESS.
        if (status == -4 && args != null && args instanceof TaskHolder) {
            TaskHolder finishedTask = (TaskHolder) args;

            if (tasks != null) {
                tasks.remove(finishedTask.key);
            }

            // statusText is set before posting, so listeners handled on the main thread see it.
            finishedTask.statusText = this.getStatusText(what);
            if (finishedTask.listeners != null) {
                mainHandler.obtainMessage(MSG_SUCCESS, status, id, finishedTask).sendToTarget();
            }
        }
    }

    @NonNull
    public String getStatusText(int status) {
        // The status argument is not used, so every call returns the same StringDecoder result.
        return StringDecoder.decode(new byte[]{});
    }

    // endregion

    class TaskEvent {
        /**
         * The defaults are overwritten, because the only constructor sets both fields.
         */
        public int code = -1;
        @Nullable public Object payload = null;

        public TaskEvent(int evCode, Object value) {
            this.code = evCode;
            this.payload = value;
        }
    }

    public static class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each case returns early when the holder has no listener list.
            switch (msg.what) {
                case MSG_ERROR:
                    Object[] errorData = (Object[]) msg.obj;
                    TaskHolder errorOwner = (TaskHolder) errorData[0];
                    String errorCause = (String) errorData[1];
                    int errorCode = (int) errorData[2];

                    if (errorOwner.listeners == null) return;

                    String errorMessage = "";
                    // Codes outside 1 to 3 keep the initial message.
                    switch (errorCode) {
                        case 1:
                            errorMessage = "";
                            break;

                        case 2:
                            errorMessage = StringDecoder.decode(new byte[]{});
                            break;

                        case 3:
                            errorMessage = StringDecoder.decode(new byte[]{});
                            break;
                    }

                    for (DownloadCallback2 cb : errorOwner.listeners) {
                        // Listeners receive the holder's extra value, not the cause string from
                        // the array.
                        cb.onError(errorMessage, errorOwner.extra);
                    }
                    break;

                case MSG_START:
                    TaskHolder startHeld = (TaskHolder) msg.obj;
                    if (startHeld.listeners == null) return;

                    for (DownloadCallback2 cb : startHeld.listeners) {
                        cb.onStart(startHeld.task.getName());
                        // Right after onStart, each listener gets an initial progress call with
                        // sizes 0, percent 100 and speed 0.
                        cb.onProgress(0L, 0L, 100, 0);
                    }
                    break;

                case MSG_PROGRESS:
                    Object[] progressData = (Object[]) msg.obj;
                    TaskHolder progressHeld = (TaskHolder) progressData[0];

                    // These casts need boxed Long values at indexes 1 and 2 and Integer values at
                    // 3 and 4. Any other type throws ClassCastException.
                    long totalSize = (long) progressData[1];
                    long current = (long) progressData[2];
                    int percent = (int) progressData[3];
                    int speed = (int) progressData[4];

                    if (progressHeld.listeners == null) return;

                    for (DownloadCallback2 cb : progressHeld.listeners) {
                        cb.onProgress(totalSize, current, percent, speed);
                    }
                    break;

                case MSG_SUCCESS:
                    TaskHolder held = (TaskHolder) msg.obj;
                    if (held.listeners == null) return;

                    for (DownloadCallback2 cb : held.listeners) {
                        // Completion reports the holder's path.
                        cb.onComplete(held.path);
                    }
                    break;
            }
        }
    }
}
