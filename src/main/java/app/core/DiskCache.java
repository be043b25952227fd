package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file that a download is written into. The stream goes to a temporary file beside it first and
 * copy then puts it in its place, so a broken download never stands under the file's name.
 */
public class DiskCache {

    private final String path;

    public DiskCache(String path) {
        this.path = path;
    }

    /** Writes the stream into the file; the file, or null when it could not be written. */
    @Nullable
    public File write(InputStream in) {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            temp.delete();
            return null;
        }
        if (!copy(temp, target)) {
            temp.delete();
            return null;
        }
        return target;
    }

    /** Puts the written temporary file in the file's place. */
    protected boolean copy(File src, File dst) {
        dst.delete();
        return src.renameTo(dst);
    }
}
