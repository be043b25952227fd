package app.core;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * One folder of the disk cache (DiskCache3): the StreamTargets in it, their count and size.
 */
public class StorageParent {
    private final File dir;
    private final Set<String> entries = new HashSet<>();
    private long size;
    private int count;

    public StorageParent(File dir) {
        this.dir = dir;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                entries.add(f.getName());
                size += f.length();
                count++;
            }
        }
    }

    public File getFile() {
        return dir;
    }

    public String getPath() {
        return dir.getPath() + File.separator;
    }

    /** Whether the target still stands in this folder (the folder was not removed with the cache). */
    public boolean accept(StreamTarget target) {
        return dir.isDirectory();
    }

    public synchronized void addEntry(String name) {
        entries.add(name);
    }

    public synchronized void addSize(long delta) {
        size += delta;
    }

    public synchronized void addCount(int delta) {
        count += delta;
    }

    public synchronized long getSize() {
        return size;
    }

    public synchronized int getCount() {
        return count;
    }
}
