/*
 * Builds a map, on the loader's background thread, from each known task's game id to the status
 * GameDownloadManager reports for it.
 */
package app.core;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.HashMap;

/**
 * Loads the download status of every game the manager knows, by game id.
 */
public class GameStatusLoader extends AsyncTaskLoader<HashMap<String, Integer>> {

    public GameStatusLoader(Context context) {
        super(context);
    }

    @Override
    public HashMap<String, Integer> loadInBackground() {
        HashMap<String, Integer> statuses = new HashMap<>();
        GameDownloadManager manager = GameDownloadManager.getInstance();
        for (DownloadTask2 task : manager.getAllTasks()) {
            // getSavedStatus checks the apk on disk first, so a finished download reads 3. A
            // repeated id keeps the last task's status.
            statuses.put(task.getId(), manager.getSavedStatus(task));
        }
        return statuses;
    }
}
