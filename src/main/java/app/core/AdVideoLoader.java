/*
 * Fetches ad media. Images go through ImageLoader2, sized to the screen. Videos are downloaded
 * once into a file under external storage whose name is a hash of the URL. preloadVideo skips the
 * work when that file already exists; otherwise it queues a download whose completion moves the
 * result to the same path. buildCachePath supplies the path for both the check and the move.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class AdVideoLoader {

    public static void loadMedia(@NonNull Context context, @NonNull String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // A lowercase ".gif" suffix selects the animated loader. Every other URL goes to the
        // bitmap loader at the full screen width and height.
        if(url.toLowerCase().endsWith(".gif")) {
            ImageLoader2.loadGif(context, url, null);
        } else {
            ImageLoader2.loadBitmap(context, url, context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels, null);
        }
    }
    public static void preloadVideo(@NonNull String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        String cacheFile = buildCachePath(url);
        // A null path, from a URL with no dot after position 0, skips the existence check, so the
        // download is always queued.
        if(!TextUtils.isEmpty(cacheFile)) {
            if(new File(cacheFile).exists()) {
                return;
            }
        }
        ComicTaskManager.getInstance().addTask(url, null, new DownloadCallback2() {
            @Override
            public void onComplete(String localFile) {
                // Checked again on completion, because a queued download may finish after the file
                // was created. An existing file is kept, and the new download is not moved.
                String cacheFile = buildCachePath(url);
                if(TextUtils.isEmpty(cacheFile)) {
                    return;
                }
                File file = new File(cacheFile);
                if(file.exists()) {
                    return;
                }
                File parent = file.getParentFile();
                if(parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                new File(localFile).renameTo(file);
            }

            @Override
            public void onProgress(long downloaded, long total, int speed, int percent) {

            }

            @Override
            public void onError(String error, int code) {

            }
        });
    }


    private static String buildCachePath(@NonNull String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        String cacheFile = Environment.getExternalStorageDirectory() + "/advideo";
        int index = url.lastIndexOf(".");
        if(index > 0) {
            String name = FileUtils3.hashStringHex(url.substring(0, index));
            String ext = url.substring(index);
            return cacheFile + File.separator + name + ext;
        }
        return null;
    }
}
