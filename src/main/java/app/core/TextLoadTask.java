/*
 * Background task that reads a text resource into a String and delivers it. run returns at once
 * for an inactive task. It delivers a status pair for null data or data of an unsupported type.
 * For a CacheEntry2 it reads the entry's uri stream to the end with a char array borrowed from a
 * pool shared by all tasks. A failure releases the entry through CacheManager and delivers an
 * error code.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class TextLoadTask extends BaseTask {
    @NonNull
    private static CharArrayPool bufferPool = new CharArrayPool(4096);

    public TextLoadTask(Item2 parentItem, Object data, int priority, int revision)
    {
        super(parentItem, data, priority, revision);
    }

    public TextLoadTask(List<Item2> parentItems, Object data, int priority, int revision)
    {
        super(parentItems, data, priority, revision);
    }
    @NonNull
    public static CharArrayPool getBufferPool() {
        return bufferPool;
    }

    protected static String readStream(@NonNull InputStream inputStream) throws IOException {

        // The borrowed array goes back to the pool in finally even when reading throws, and the
        // reader is closed after that.
        char[] charArray = bufferPool.get(2048);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            int bytesRead = 0;
            StringBuffer stringBuffer = new StringBuffer();
            // Only the chars read in each pass are appended, since a read may fill the array only
            // in part.
            while ((bytesRead = bufferedReader.read(charArray)) != -1) {
                stringBuffer.append(charArray, 0, bytesRead);
            }
            String text = stringBuffer.toString();
            return text;
        } finally {
            bufferPool.release(charArray);
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }

    @Override
    public void run() {
        if (!isActive()) {
            return;
        }
        Object data = getData();

        if (data == null) {
            deliver(1, 0);
            return;
        }
        try {
            if (!(data instanceof String)) {
                if (data instanceof CacheEntry2) {
                    CacheEntry2 entry = (CacheEntry2) data;
                    deliver(readStream(entry.uri.openStream()));
                } else {
                    deliver(1, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only CacheEntry2 data opened a stream, so only that kind is released here.
            if (data instanceof CacheEntry2) {
                CacheEntry2 entry = (CacheEntry2) data;
                CacheManager.release(entry);
            }
            deliver(1, -58880);
        }
    }
}
