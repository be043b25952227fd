package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Hears the Wi-Fi transfer server's files. The server's threads call the onEntry methods; each hands
 * the entry to the matching onFile method on the main thread: an upload that began (added), moved
 * into place (uploaded), wrote more (changed), failed (removed), or a file deleted over the web.
 */
public abstract class CacheListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFileAdded(FileEntry file);

    public abstract void onFileUploaded(FileEntry file);

    public abstract void onFileChanged(FileEntry file);

    public abstract void onFileRemoved(FileEntry file);

    public abstract void onFileDeleted(FileEntry file);

    public final void onEntryCreated(final FileEntry entry) {
        mainHandler.post(() -> onFileAdded(entry));
    }

    public final void onEntryUpdated(final FileEntry entry) {
        mainHandler.post(() -> onFileUploaded(entry));
    }

    public final void onEntryChanged(final FileEntry entry) {
        mainHandler.post(() -> onFileChanged(entry));
    }

    public final void onEntryFailed(final FileEntry entry) {
        mainHandler.post(() -> onFileRemoved(entry));
    }

    public final void onEntryRemoved(final FileEntry entry) {
        mainHandler.post(() -> onFileDeleted(entry));
    }
}
