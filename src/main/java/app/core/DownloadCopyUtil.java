package app.core;

import android.content.Context;

import com.valtazo.util.DownlodaCopyEvent;

import java.util.List;

/**
 * Brings back the chapters that the download database still holds as not downloaded, as paused
 * tasks of the download manager, and tells the download list when it is done (DownlodaCopyEvent).
 */
public class DownloadCopyUtil {
    private static volatile boolean initUnDownload;

    public static boolean getIsInitUnDownload() {
        return initUnDownload;
    }

    public static void initUnDownloadTask(Context context) {
        initUnDownload = true;
        try {
            DownloadManager manager = DownloadManager.getInstance();
            List<DownloadItem> books = DownloadDbHelper.loadDownloads(context);
            if (books != null) {
                for (DownloadItem book : books) {
                    String key = book.getId();
                    if (manager.getQueued().containsKey(key)) {
                        continue;
                    }
                    for (DownloadRecord record : DownloadDbHelper.queryItems(context, key)) {
                        manager.pause(key, new DownloadTask(book, record));
                    }
                }
            }
        } finally {
            initUnDownload = false;
            EventBus.getInstance().post(new DownlodaCopyEvent(null));
        }
    }
}
