package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Keeps track of a download that is fetched in byte ranges into a cache file's temp file: the
 * answer's size and headers, which ranges are claimed and which are written. The state is kept
 * beside the temp file (".ranges"), so that a later download resumes while size and headers
 * still match.
 */
public class EntryEditor {
    private final StreamTarget fileItem;
    private String lastModified;
    private String etag;
    private long size;
    /** Claimed ranges: {start, end}; index = the child request's range index. */
    private final List<long[]> claimed = new ArrayList<>();
    /** Written ranges: {start, end}. */
    private final List<long[]> written = new ArrayList<>();
    /** Ranges to fetch (again) before the ones after nextOffset. */
    private final LinkedList<long[]> open = new LinkedList<>();
    private long nextOffset;

    public EntryEditor(StreamTarget fileItem) {
        this.fileItem = fileItem;
    }

    public StreamTarget getFileItem() {
        return fileItem;
    }

    private File stateFile() {
        return new File(fileItem.getTempFile().getPath() + ".ranges");
    }

    /** Reads the state of an earlier download: the gaps between its written ranges are open again. */
    public synchronized void load() throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(stateFile())) {
            p.load(in);
        } catch (IOException e) {
            return;
        }
        lastModified = p.getProperty("lastModified");
        etag = p.getProperty("etag");
        size = Long.parseLong(p.getProperty("size", "0"));
        written.clear();
        long done = 0;
        for (String r : p.getProperty("written", "").split(",")) {
            int dash = r.indexOf('-');
            if (dash > 0) {
                long[] range = {Long.parseLong(r.substring(0, dash)), Long.parseLong(r.substring(dash + 1))};
                written.add(range);
            }
        }
        written.sort((a, b) -> Long.compare(a[0], b[0]));
        open.clear();
        for (long[] range : written) {
            if (range[0] > done) {
                open.add(new long[]{done, range[0]});
            }
            done = Math.max(done, range[1]);
        }
        nextOffset = done;
    }

    private void save() {
        Properties p = new Properties();
        p.setProperty("lastModified", lastModified == null ? "" : lastModified);
        p.setProperty("etag", etag == null ? "" : etag);
        p.setProperty("size", String.valueOf(size));
        StringBuilder sb = new StringBuilder();
        for (long[] range : written) {
            sb.append(range[0]).append('-').append(range[1]).append(',');
        }
        p.setProperty("written", sb.toString());
        try (FileOutputStream out = new FileOutputStream(stateFile())) {
            p.store(out, null);
        } catch (IOException e) {
            Logger5.error("EntryEditor", "state not saved: " + e.getMessage());
        }
    }

    public String getEtag() {
        return etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public synchronized void reset() {
        claimed.clear();
        written.clear();
        open.clear();
        nextOffset = 0;
        stateFile().delete();
    }

    public synchronized void setHeaders(String lastModified, String etag, long size) {
        this.lastModified = lastModified;
        this.etag = etag;
        this.size = size;
        save();
    }

    /** Bytes already written. */
    public synchronized long getExpectedSize() {
        long done = 0;
        for (long[] range : written) {
            done += range[1] - range[0];
        }
        return done;
    }

    /** Bytes claimed by running requests and not written yet. */
    public synchronized long getWrittenSize() {
        long pending = 0;
        for (long[] range : claimed) {
            if (range != null) {
                pending += range[1] - range[0];
            }
        }
        return pending;
    }

    /** Claims the next range of at most chunk bytes: {start, end, index}, or null when all are claimed. */
    @Nullable
    public synchronized long[] claimRange(long chunk) {
        long start;
        long end;
        if (!open.isEmpty()) {
            long[] gap = open.removeFirst();
            start = gap[0];
            end = Math.min(gap[1], start + chunk);
            if (end < gap[1]) {
                open.addFirst(new long[]{end, gap[1]});
            }
        } else if (nextOffset < size) {
            start = nextOffset;
            end = Math.min(size, start + chunk);
            nextOffset = end;
        } else {
            return null;
        }
        claimed.add(new long[]{start, end});
        return new long[]{start, end, claimed.size() - 1};
    }

    public synchronized void recordRange(long start, long end) {
        for (int i = 0; i < claimed.size(); i++) {
            long[] range = claimed.get(i);
            if (range != null && range[0] == start) {
                claimed.set(i, null);
            }
        }
        written.add(new long[]{start, end});
        save();
    }

    /** A range whose write failed is open again. */
    public synchronized void rollback(int index, long end) {
        if (index >= 0 && index < claimed.size() && claimed.get(index) != null) {
            long[] range = claimed.get(index);
            claimed.set(index, null);
            open.addFirst(new long[]{range[0], range[1]});
        }
    }

    public synchronized boolean isComplete() {
        return size > 0 && getExpectedSize() >= size;
    }

    public boolean isCommittable() {
        boolean complete = isComplete();
        if (complete) {
            stateFile().delete();
        }
        return complete;
    }
}
