/*
 * Computes the CRC-32 checksum of a file by streaming it through a 16 KiB buffer. An optional
 * listener is told how many bytes each chunk held and can cancel the run between chunks.
 * computeCrc is the same call with no listener. I/O and other failures come back wrapped in
 * CodedException.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class FileCrc {

    /**
     * The buffer size only sets how many bytes go into each CRC update and each progress callback;
     * the final checksum is the same for any size.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    public static long computeCrcWithProgress(String filePath, final CrcProgressListener listener) throws CodedException {
        // A path that does not exist never opens a stream and goes straight to the else branch's
        // CodedException.
        if (FileUtils.exists(filePath)) {
            InputStream rdr = null;
            try {
                FileUtils.checkReadable(filePath);
                rdr = new FileInputStream(new File(filePath));
                byte[] data = new byte[BUFFER_SIZE];
                CRC32 crc32 = new CRC32();
                while (true) {
                    int read = rdr.read(data);
                    if (read == -1) {
                        // End of stream returns the accumulated value, and the finally block still
                        // closes the stream; an empty file gives 0, the CRC-32 of no bytes.
                        return crc32.getValue();
                    }
                    crc32.update(data, 0, read);
                    if (listener != null) {
                        // The listener receives the size of this chunk, not a running total, so it
                        // has to sum the values itself to track overall progress.
                        listener.onProgress(read);
                        if (listener.isCancelled()) {
                            // Cancellation is polled only after a whole chunk has been hashed. It
                            // records state 3 and result 0 and returns 0, so a return of 0 alone
                            // cannot tell a cancel apart from an empty file.
                            listener.setState(3);
                            listener.setResult(0);
                            return 0;
                        }
                    }
                }
            } catch (final IOException e) {
                throw new CodedException(e);
            } catch (final Exception e) {
                // Any other exception, including one thrown by checkReadable, is wrapped in the
                // same way.
                throw new CodedException(e);
            } finally {
                if (rdr != null) {
                    try {
                        rdr.close();
                    } catch (final IOException e) {
                        // An exception thrown here, inside finally, replaces whatever return value
                        // or exception was already on its way out of the method.
                        throw new CodedException("error while closing the file after calculating crc");
                    }
                }
            }
        } else {
            throw new CodedException("input file is null or empty, cannot calculate CRC for the file");
        }
    }

    public static long computeCrc(String filePath) throws CodedException {
        return computeCrcWithProgress(filePath, null);
    }
}
