/*
 * For each temporary file recorded in tempFilesMap, looks up its target name in metadata and skips
 * the entry when none exists. It then picks a free name in the request's cache directory, creating
 * the directory first if needed. When a listener is present and the entry found under the derived
 * key is ready, the file at the target path is moved there and the listener is told of the update.
 * A new CacheResponse is always returned, whatever happened per entry.
 */
package app.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class FileRelocator implements LogCollectorApi {

    @Override
    @NonNull
    public HttpRequest4.CacheResponse handle(@NonNull HttpRequest4 request, boolean silent, String uri, String targetName, Properties cacheeMetadata, @NonNull Properties tempFilesMap, @NonNull Properties metadata, File targetLocation, boolean okToUse) {
        Set<Map.Entry<Object, Object>> temps = tempFilesMap.entrySet();

        if (temps != null) {

            for (Map.Entry<Object, Object> e : temps) {
                Object cacheeUri = e.getKey();
                // Only the final path component of the temporary location is kept; it seeds both
                // name lookups below.
                String temporaryLocation = new File((String) e.getValue()).getName();
                String nextTargetName = (String) metadata.get(cacheeUri);

                // The cast runs before the skip check, so a request that is not a FileCache fails
                // even when every entry would be skipped.
                FileCache fileRequest = (FileCache) request;
                File diskCacheDir = fileRequest.getDir();
                HashMap<String, FileEntry> entries = fileRequest.getEntries();
                CacheListener cacheListener = fileRequest.getListener();

                if (nextTargetName == null) {
                    continue;
                }

                FileEntry oldFileEntry;

                if (!diskCacheDir.exists()) {
                    diskCacheDir.mkdirs();
                }

                // Both lookups use the same directory and base name and differ only in the flag;
                // the first names the destination file, the second is the key into entries.
                String freeName = FileUtils3.nextFreeName(diskCacheDir, temporaryLocation, true);

                String uriKey = FileUtils3.nextFreeName(diskCacheDir, temporaryLocation, false);

                File destinationFile = new File(fileRequest.getDir(), freeName);


                oldFileEntry = entries.get(uriKey);
                // Without a listener or a ready existing entry, nothing is moved for this
                // temporary file.
                if (cacheListener != null && oldFileEntry != null && oldFileEntry.isReady()) {
                    File target = new File(nextTargetName);

                    target.renameTo(destinationFile);
                    cacheListener.onEntryUpdated(oldFileEntry);
                }
            }
        }


        return new HttpRequest4.CacheResponse(ByteStringDecoder.decode(new byte[]{}), null, "");
    }

}
