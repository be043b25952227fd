package app.core;

/**
 * A comic file on the device, as the native books list keeps it (saved as JSON): its path, size, name,
 * cover, its page count, when it was added, and how far it was read (-1 when unread).
 */
public class Book2 {
    private String bookId;
    private String path;
    private String name;
    private String coverPath;
    private long size;
    private int kind;
    private long time;
    private int readIndex = -1;
    private int pageCount;

    public String getBookId() {
        return bookId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCover() {
        return coverPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The page count (the code that the reader's progress event gives). */
    public void setCode(int code) {
        this.pageCount = code;
    }

    /** The page read last; -1 when unread. */
    public void setStatus(int status) {
        this.readIndex = status;
    }

    public int getKind() {
        return kind;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getReadIndex() {
        return readIndex;
    }

    public int getProgress() {
        return readIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
