/*
 * Builds a bracketed list text of file entries and returns it in a CacheResponse. Entries come
 * from two places: zip files found in the directory of the FileCache passed in, and records of
 * kind 1 read as a Gson list of Book2 from a file under the app's files directory. All entries are
 * sorted by FileEntry's own ordering before being appended through FileUtils3.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class LogFileCollector implements LogCollectorApi {

    @NonNull
    @Override
    public HttpRequest4.CacheResponse handle(@NonNull final HttpRequest4 source, 
            boolean all, String outputName, String outputFormat, Properties params, Properties user, Properties extras, File baseDir, boolean hasExtras) {
        // The request must be a FileCache; any other HttpRequest4 type fails here with a
        // ClassCastException.
        FileCache cache = (FileCache) source;
        File fileCache = cache.getDir();
        StringBuilder ascCache = new StringBuilder();
        ascCache.append('[');
        Set<String> pathPool = new HashSet<>();
        List<FileEntry> entries = new LinkedList<>();
        // File.list returns null when the directory is missing or unreadable, which leaves the
        // listing empty.
        String[] cacheFiles = fileCache.list();
        if (cacheFiles != null && cacheFiles.length > 0) {
            for (String fileName : cacheFiles) {
                // Names starting with a dot are skipped, as are directories and names FileUtils3
                // does not accept as zip names.
                if (fileName.charAt(0) == '.') {
                    continue;
                }
                final File f = new File(fileCache, fileName);
                if (pathPool.contains(f.getPath()) || f.isDirectory() || !FileUtils3.isZipFileName(f.getPath())) {
                    continue;
                }
                entries.add(new FileEntry(cache, f.getPath(), f.lastModified()));
            }
        }
        // Any failure reading or parsing the records file is swallowed, so the directory entries
        // are still returned.
        try {
            String localFile = AppContext.getContext().getFilesDir().getPath() + StringDecoder.decode(new byte[]{});
            if (new File(localFile).exists()) {
                String json = CommonUtils.readFile(localFile);
                if (!TextUtils.isEmpty(json)) {
                    // A TypeToken keeps the generic List<Book2> type that Gson needs to build
                    // Book2 objects instead of maps.
                    Type type = new TypeToken<List<Book2>>(){}.getType();
                    List<Book2> books = new Gson().fromJson(json, type);
                    for (Book2 book : books) {
                        if (book.getKind() == 1) {
                            entries.add(new FileEntry(cache, book.getPath(), book.getTimestamp()));
                        }
                    }
                }
            }
        } catch (Exception ignored) { }
        if (entries.size() > 0) {
            Collections.sort(entries);
            for (FileEntry entry : entries) {
                FileUtils3.appendFileEntry(ascCache, entry);
            }
            // The final character is dropped only when entries were appended; with no entries the
            // result is exactly the two brackets.
            ascCache.deleteCharAt(ascCache.length() - 1);
        }
        ascCache.append(']');
        return new HttpRequest4.CacheResponse( StringDecoder.decode(new byte[]{}),  StringDecoder.decode(new byte[]{}), ascCache.toString());
    }
}
