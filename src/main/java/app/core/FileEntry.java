package app.core;

import java.io.File;

/**
 * A file of the transfer cache (FileCache, which makes it, is not in the build yet, hence the plain
 * owner type): its path and time. The file lists name it by its path and give its type,
 * the file's extension; they sort newest first.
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
}
