/*
 * Base for queued work items that a TaskRunner runs and orders by priority, then by creation time.
 * Each task gets a serial from a shared counter when it is built. run calls the subclass's execute
 * unless the task is finished, turns exceptions into finish plus onError, and then hands the task
 * back to its queue. Results reach a weakly held listener through the send/notify methods or go
 * out as success and error events on the shared EventBus. Both carry the task type and serial, so
 * receivers can match them to the task.
 */
package app.core;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.lang.ref.WeakReference;

public abstract class PriorityTask implements Comparable, Runnable {
    private static final boolean DEBUG = false;

    int taskType;
    int priority;
    int tag;
    private int serial;
    /**
     * Shared by all tasks and changed only inside the synchronized nextSerial.
     */
    static int sequence;
    /**
     * Volatile so that a finish call made from another thread is seen by run on the worker thread.
     */
    private volatile boolean finished;
    boolean enabled;
    TaskRunner queue;
    long timestamp = System.currentTimeMillis();
    /**
     * Weak, so a pending task does not keep its listener alive; once the listener is collected,
     * callbacks are silently skipped.
     */
    WeakReference<IndexListener> callbackRef;

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when compared with anything that is not a PriorityTask.
        return compareByPriority((PriorityTask) o);
    }

    protected PriorityTask(int taskType) {
        this.taskType = taskType;
        this.serial = nextSerial();
        // Every task starts with priority 1 and enabled.
        this.priority = 1;
        this.enabled = true;
    }

    public void setQueue(TaskRunner taskRunner) {
        queue = taskRunner;
    }

    public TaskRunner getQueue() {
        return queue;
    }

    public void returnToQueue() {
        TaskRunner taskRunner = this.queue;
        if (taskRunner != null) {
            taskRunner.returnTask(this);
        }
    }

    @Nullable
    public IndexListener getCallback() {
        // Null until setCallback is called, and null again after the listener is collected.
        if (callbackRef == null) {
            return null;
        }
        return callbackRef.get();
    }

    public void setCallback(IndexListener callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public int getSerial() {
        return serial;
    }

    public int getTaskType() {
        return taskType;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }

    /**
     * setQueue must have been called before run, because the task is returned to the queue after
     * every run, whether or not execute succeeded.
     */
    @Override
    public void run() {
        try {
            if (!isFinished()) {
                execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            // Exceptions always reach onError with code 0, after the task is already marked
            // finished.
            onError(0, e);
        }

        queue.returnTask(this);
    }

    public abstract void execute();

    public void onError(int errorCode, Exception e) {

    }

    public void sendSuccess(int msg, Object data) {
        IndexListener callback = getCallback();
        if (callback != null) {
            callback.onBegin(msg, taskType, serial, data);
        }
    }

    public void sendError(int errorCode, Object data) {
        IndexListener callback = getCallback();
        if (callback != null) {
            callback.onEnd(errorCode, taskType, serial, data);
        }
    }

    /**
     * Unlike sendSuccess, these take the type and serial as arguments, so a task can report on
     * behalf of another task.
     */
    protected void notifySuccess(int msg, int taskType, int serial, Object data) {
        IndexListener callback = getCallback();
        if (callback != null) {
            callback.onBegin(msg, taskType, serial, data);
        }
    }

    protected void notifyError(int errorCode, int taskType, int serial, Object data) {
        IndexListener callback = getCallback();
        if (callback != null) {
            callback.onEnd(errorCode, taskType, serial, data);
        }
    }

    /**
     * Serials run from 1 to 32767 and then wrap. For example, with sequence at 32766 the call
     * returns 32767; the next call sees 32767, resets it to 0 and returns 1.
     */
    private static synchronized int nextSerial() {
        if (sequence >= 32767) {
            sequence = 0;
        }

        return ++sequence;
    }

    /**
     * 用于PriorityTask的排序，按最高优先、最旧优先的次序排列
     *
     * @return task的优先级比this优先级高时，返回大于0，相反返回负数
     */
    public int compareByPriority(PriorityTask task) {
        // 用&0x00ff，将signed byte转成unsigned byte，这样1和255才有公平的对比机会

        int lp = this.priority & 0x000000ff;
        // Only the low 8 bits count, so priority 256 ranks like 0 and -1 ranks like 255.
        int rp = task.priority & 0x000000ff;
        if (lp > rp) {
            // A negative result sorts this task first. For example, priority 5 against 1 gives -1,
            // so the higher number runs earlier.
            return -1;
        }

        if (lp < rp) {
            return 1;
        }

        // same priority, earlier will be better
        if (this.timestamp < task.timestamp) {
            return -1;
        }

        if (this.timestamp > task.timestamp) {
            return 1;
        }

        // Tasks with the same masked priority created in the same millisecond compare equal; the
        // serial is not used to break the tie.
        return 0;
    }

    public void postSuccessEvent(int event, Object data) {
        // The event constructors take the serial before the task type, the reverse of the listener
        // calls.
        EventBus.getInstance().post(new SuccessMessageEvent(event, serial, taskType, data));
    }

    public void postErrorEvent(int event, Object data) {
        EventBus.getInstance().post(new ErrorMessageEvent(event, serial, taskType, data));
    }

    protected void postSuccessEventTo(int event, int taskType, int serial, Object data) {
        EventBus.getInstance().post(new SuccessMessageEvent(event, serial, taskType, data));
    }

    protected void postErrorEventTo(int event, int taskType, int serial, Object data) {
        EventBus.getInstance().post(new ErrorMessageEvent(event, serial, taskType, data));
    }
}
