package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a download into its part file, after the bytes an earlier, broken download left there, and
 * moves the file to its path once it holds the whole size.
 */
public class ProgressWriter {

    /** The bytes on disk before this answer and the whole size. */
    public static class Progress {
        final long offset;
        final long total;

        Progress(long offset, long total) {
            this.offset = offset;
            this.total = total;
        }
    }

    private final String path;
    private File file;
    private long total;
    private long length;

    public ProgressWriter(String path) {
        this.path = path;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /** The length of this answer's body. */
    public void setLength(long length) {
        this.length = length;
    }

    public Progress getListener() {
        return new Progress(file.length(), total);
    }

    public File write(InputStream in) {
        try (OutputStream out = new FileOutputStream(file, true)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw Notification.of(e);
        }
        if (file.length() < total) {
            throw Notification.of("download broken off at " + file.length() + " of " + total + " bytes");
        }
        File target = new File(path);
        target.getParentFile().mkdirs();
        target.delete();
        if (!file.renameTo(target)) {
            throw Notification.of("cannot move the download to " + path);
        }
        return target;
    }
}
