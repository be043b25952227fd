package app.core;

import java.util.List;

/** Clears the download folders of deleted books, off the main thread. */
public class BookIdsTask implements Runnable {

    private final List<String> bookIds;

    public BookIdsTask(List<String> bookIds) {
        this.bookIds = bookIds;
    }

    @Override
    public void run() {
        DownloadDbHelper.moveCachedFiles(AppContext.getContext(), bookIds);
    }
}
