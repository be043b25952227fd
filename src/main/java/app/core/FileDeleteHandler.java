/*
 * Handles a request to delete one cached file and drop its entry from the file cache. The file
 * path is taken from the URI. The file is deleted, and a FileDelEvent posted, only when the path
 * lies under cacheDir. The cache entry keyed by the file name without its extension is removed
 * either way, and the listener is told. The reply is a fixed response whose body is "{}".
 */
package app.core;

import com.valtazo.util.FileDelEvent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class FileDeleteHandler implements LogCollectorApi {
    @Override
    @NotNullable
    public HttpRequest4.CacheResponse handle(@NotNullable HttpRequest4 httpExchange, boolean isGlide, @NotNullable String uri,
                                       String method, Properties headers, Properties files, Properties parms,
                                       File cacheDir, boolean keepAlive) {
        // Cuts off the decoded route prefix plus one more character, the separator after it, then
        // decodes the URL-safe rest into a file path.
        String path = FileUtils3.decodeUrlSafe(uri.substring(StringDecoder.decode(new byte[]{}).length() + 1));
        File mp3File = new File(path);
        // Deletion needs all three checks: the file lies under cacheDir, exists, and is not a
        // directory.
        if (isInside(cacheDir, mp3File) && mp3File.exists() && !mp3File.isDirectory()) {
            mp3File.delete();
            ObjectRegistry.getInstance().post(new FileDelEvent(path));
        }
        // The exchange must be a FileCache; any other HttpRequest4 fails this cast.
        FileCache fileCache = (FileCache) httpExchange;
        HashMap<String, FileEntry> entries = fileCache.getEntries();
        CacheListener listener = fileCache.getListener();
        // The entry is removed even when no file was deleted, keyed by the name up to its last
        // dot; for "a.b.mp3" the key is "a.b".
        FileEntry entry = entries.remove(mp3File.getName().substring(0, mp3File.getName().lastIndexOf(".")));
        if (entry != null && listener != null) {
            listener.onEntryRemoved(entry);
        }
        HttpRequest4.CacheResponse resp = new HttpRequest4.CacheResponse(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "{}");
        return resp;
    }

    /**
     * Returns false for a null base or when either canonical path cannot be resolved.
     */
    private static boolean isInside(File base, File file) {
        if (base == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops sibling folders from matching: with base /data/cache,
            // /data/cache2/x fails the prefix "/data/cache/". Canonical paths also resolve "..",
            // so /data/cache/../x becomes /data/x and fails.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
