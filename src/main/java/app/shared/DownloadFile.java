package app.shared;

import java.io.File;

import app.core.DiskCache;

/** The file a download is written into. */
public class DownloadFile extends DiskCache {
    private final File file;

    public DownloadFile(String path) {
        super(path);
        file = new File(path);
    }

    public File getFile() {
        return file;
    }
}
