/*
 * Downloads one file into the disk cache through HttpRequest3, with the task's id as the url and
 * the task as the request's PacketType so the engine's progress reaches sendAt and send. Its
 * manager, set through setManager, gets MSG_START from execute, throttled MSG_PROGRESS and
 * MSG_ERROR through postResult. status moves from idle to running, then to done when a result or
 * status arrives, or to paused on cancel. The TaskHolder carries the listeners, the finished
 * file's path and the error code.
 */
package app.core;

import java.util.List;

/**
 * Downloads one file (the id is its url) into the disk cache for ComicTaskManager, reporting
 * start, progress, errors (ComicTaskManager.MSG_*) and the end to the manager.
 */
public class ComicTask extends Item2 implements PacketType {
    static final int TASK_TYPE = -4;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String id;
    private final String name;
    private final TaskHolder holder;
    /**
     * volatile so that getStatus on another thread sees the latest write.
     */
    private volatile int status = ComicTaskManager.STATUS_IDLE;
    private long total;
    private long current;
    private long startTime;
    private long lastReport;

    public ComicTask(String id, String name, @Nullable DownloadCallback2 callback) {
        super(TASK_TYPE);
        this.id = id;
        this.name = name;
        this.holder = new TaskHolder(this, id);
        // The constructor's callback is added without the duplicate check that addListener does.
        if (callback != null) {
            holder.listeners.add(callback);
        }
    }

    public String getName() {
        return name;
    }

    public List<DownloadCallback2> getListeners() {
        return holder.listeners;
    }

    public void addListener(DownloadCallback2 listener) {
        if (listener != null && !holder.listeners.contains(listener)) {
            holder.listeners.add(listener);
        }
    }

    public void removeListener(DownloadCallback2 listener) {
        holder.listeners.remove(listener);
    }

    public int getStatus() {
        return status;
    }

    public void setManager(ComicTaskManager manager) {
        setCallback(manager);
    }

    @Override
    public void cancel() {
        status = ComicTaskManager.STATUS_PAUSED;
        super.cancel();
    }

    @Override
    public void execute() {
        status = ComicTaskManager.STATUS_RUNNING;
        startTime = System.currentTimeMillis();
        postResult(ComicTaskManager.MSG_START, holder);
        HttpRequest3 request = new HttpRequest3(id);
        request.setMemoryCacheable(true);
        request.setPacketType(this);
        sendRequest(request);
    }

    @Override
    protected void onResult(int code, Object result) {
        // The download counts as finished only when the result is a CacheEntry2 whose file exists;
        // otherwise the code is handled as an error.
        StreamTarget file = result instanceof CacheEntry2 ? ((CacheEntry2) result).uri : null;
        if (file == null || !file.exists2()) {
            onStatus(code, null);
            return;
        }
        status = ComicTaskManager.STATUS_DONE;
        holder.path = file.getPath();
        finish();
        sendError(code, holder);
    }

    @Override
    protected void onStatus(int code, Object value) {
        status = ComicTaskManager.STATUS_DONE;
        holder.extra = code;
        // Code -61408 gives kind 2, code -61411 gives kind 3, and any other code gives kind 1.
        int kind = code == -61408 ? 2 : code == -61411 ? 3 : 1;
        finish();
        // The payload is the holder, the value as a string or null, and the kind.
        postResult(ComicTaskManager.MSG_ERROR, new Object[]{holder, value == null ? null : String.valueOf(value), kind});
    }

    // PacketType: the engine's progress (CODE_5): sendAt gives the size, send the bytes that came.

    @Override
    public void sendAt(byte code, long size) {
        total = size;
    }

    @Override
    public void send(byte code, long bytes) {
        current += bytes;
        reportProgress();
    }

    @Override
    public void send(byte code, int bytes) {
        send(code, (long) bytes);
    }

    private void reportProgress() {
        long now = System.currentTimeMillis();
        // A report is skipped when it comes within 200 ms of the last one and the download is not
        // yet complete, so the final chunk is always reported. If total is still 0, every chunk is
        // reported with 0 percent.
        if (now - lastReport < PROGRESS_INTERVAL_MS && current < total) {
            return;
        }
        lastReport = now;
        int percent = total > 0 ? (int) (current * 100 / total) : 0;
        // Clamped to at least 1 ms to avoid dividing by zero. For example, 500000 bytes in 2000 ms
        // gives a speed of 250000 bytes per second, and 300 of 1200 bytes gives 25 percent.
        long elapsed = Math.max(1, now - startTime);
        int speed = (int) (current * 1000 / elapsed);
        postResult(ComicTaskManager.MSG_PROGRESS, new Object[]{holder, total, current, percent, speed});
    }
}
