package app.core;

import java.util.List;
import java.util.Map;

/** Clears the files of deleted chapters (book id to chapter ids), off the main thread. */
public class RecordMapTask implements Runnable {

    private final Map<String, List<String>> recordMap;

    public RecordMapTask(Map<String, List<String>> recordMap) {
        this.recordMap = recordMap;
    }

    @Override
    public void run() {
        DownloadDbHelper.moveMappedFiles(AppContext.getContext(), recordMap);
    }
}
