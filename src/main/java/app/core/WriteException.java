package app.core;

import java.io.IOException;

/** Writing a download to its cache file failed (storage full or gone). */
public class WriteException extends IOException {
    public WriteException() {
        super("write failed");
    }
}
