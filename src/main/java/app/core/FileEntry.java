package app.core;

import java.io.File;

/**
 * A file of the transfer cache (FileCache, an HttpRequest4 server): its path and time. The file lists
 * name it by its path and give its type, the file's extension; they sort newest first. While it is
 * uploaded it counts the bytes written and tells the server's listener; commit makes it ready,
 * abort marks it failed.
 */
public class FileEntry implements Comparable<FileEntry> {

    private final Object cache;
    private final String path;
    private final long time;

    public FileEntry(Object cache, String path, long time) {
        this.cache = cache;
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    @Override
    public int compareTo(FileEntry other) {
        return Long.compare(other.time, time);
    }

    private long written;
    private volatile boolean ready;
    private volatile boolean failed;
    private long lastNotified;

    public String getName() {
        return new File(path).getName();
    }

    /** The title a book made of the file gets: its name without the extension. */
    public String getMessage() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The bytes written so far, or the file's length. */
    public long getSize() {
        return Math.max(written, new File(path).length());
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFailed() {
        return failed;
    }

    public void addWritten(int count) {
        written += count;
        long now = System.currentTimeMillis();
        if (now - lastNotified >= 200) {
            lastNotified = now;
            notifyChanged();
        }
    }

    public void commit() {
        ready = true;
        notifyChanged();
    }

    public void abort() {
        failed = true;
    }

    private void notifyChanged() {
        CacheListener listener = cache instanceof HttpRequest4 ? ((HttpRequest4) cache).getListener() : null;
        if (listener != null) {
            listener.onEntryChanged(this);
        }
    }
}
