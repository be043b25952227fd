/*
 * Writes byte ranges into a RandomAccessFile opened once and positioned at a given start offset.
 * Successive writes continue from where the last one ended.
 */
package app.core;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessWriter {
    private RandomAccessFile file;

    public RandomAccessWriter() throws IOException {
        this("", 0L);
    }

    public RandomAccessWriter(String fileName, long index) throws IOException {
        this.file = new RandomAccessFile(fileName, "");
        this.file.seek(index);
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    /**
     * Synchronized, so concurrent calls do not interleave; it returns length even when the write
     * failed and only a stack trace was printed.
     */
    public synchronized int write(@NotNullable byte[] b, int offset, int length) {
        try {
            file.write(b, offset, length);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return length;
    }
}
