/*
 * Collects written bytes in a list of growing byte arrays instead of copying into one enlarging
 * array. The bytes come back as a byte array, a string, a copy to an OutputStream or an
 * InputStream chained over the arrays. count is the total bytes held and filledBufferSum is the
 * length of the buffers before the current one, so their difference is the write position in the
 * current buffer. Each public method that changes state locks on this. After toInputStream the
 * arrays are shared with the returned stream, so the next reset drops them instead of reusing
 * them.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快速的字节输出流 避免不断合并已经写过的数据
 */
public class FastByteArrayOutputStream extends OutputStream {
    private static final byte[] EMPTY_BYTES = ArrayUtil.EMPTY_BYTE_ARRAY;

    /**
     * Cleared by toInputStream; decides whether reset keeps the existing buffers.
     */
    private boolean reuseBuffers = true;
    private final List<byte[]> buffers = new ArrayList<>();
    private byte[] currentBuffer;
    private int currentBufferIndex;
    private int filledBufferSum;
    private int count;

    public FastByteArrayOutputStream(int initialSize) {
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: " + initialSize);
        }
        synchronized (this) {
            // Allocates the first buffer; a size of 0 is accepted, and the first write then grows
            // the stream.
            needNewBuffer(initialSize);
        }
    }

    public FastByteArrayOutputStream() {
        this(1024);
    }

    /**
     * Moves to the next kept buffer if one remains after a reuse reset. Otherwise it appends a
     * buffer of at least double the current length and at least newcount minus filledBufferSum.
     * Example: with one full 1024-byte buffer and 1500 bytes in total, the new buffer is max(2048,
     * 1500) = 2048.
     */
    private void needNewBuffer(int newcount) {
        if (currentBufferIndex < buffers.size() - 1) {
            filledBufferSum += currentBuffer.length;
            currentBufferIndex++;
            currentBuffer = buffers.get(currentBufferIndex);
        } else {
            byte[] newBuffer;
            if (currentBuffer == null) {
                filledBufferSum = 0;
                newBuffer = new byte[newcount];
            } else {
                newBuffer = new byte[Math.max(currentBuffer.length << 1, newcount - filledBufferSum)];
                filledBufferSum += currentBuffer.length;
            }
            currentBufferIndex++;
            currentBuffer = newBuffer;
            buffers.add(currentBuffer);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The last check catches off + len overflowing int.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return;
        }

        synchronized (this) {
            int newCount = count + len;
            int remaining = len;
            // Where the next byte goes inside currentBuffer.
            int inBufferPos = count - filledBufferSum;
            while (remaining > 0) {
                int part = Math.min(remaining, currentBuffer.length - inBufferPos);
                // The source offset advances by the bytes already copied.
                System.arraycopy(b, off + len - remaining, currentBuffer, inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    // Passes the final total so one new buffer can hold the rest of this write.
                    needNewBuffer(newCount);
                    inBufferPos = 0;
                }
            }
            // count is updated once, after the whole copy.
            count = newCount;
        }
    }

    @Override
    public synchronized void write(int b) {
        int inBufferPos = count - filledBufferSum;
        // The current buffer is full, so the stream moves on before storing.
        if (inBufferPos == currentBuffer.length) {
            needNewBuffer(count + 1);
            inBufferPos = 0;
        }
        currentBuffer[inBufferPos] = (byte)b;
        count++;
    }

    public synchronized int readFrom(InputStream in) throws IOException {
        int inBufferPos = count - filledBufferSum;
        // Reads straight into the free tail of the current buffer, so no intermediate copy is
        // made.
        int rc = in.read(currentBuffer, inBufferPos, currentBuffer.length - inBufferPos);
        int totalRead = 0;
        while (rc != -1) {
            totalRead += rc;
            inBufferPos += rc;
            count += rc;
            // A full buffer is followed by one at least twice its size; the method returns the
            // bytes read, which is 0 when the input is already at its end.
            if (inBufferPos == currentBuffer.length) {
                needNewBuffer(currentBuffer.length);
                inBufferPos = 0;
            }
            rc = in.read(currentBuffer, inBufferPos, currentBuffer.length - inBufferPos);
        }
        return totalRead;
    }

    @Override
    public void close() {
    }

    public synchronized int size() {
        return count;
    }

    public synchronized void reset() {
        count = 0;
        filledBufferSum = 0;
        currentBufferIndex = 0;
        if (reuseBuffers) {
            currentBuffer = buffers.get(currentBufferIndex);
        } else {
            //Throw away old buffers
            currentBuffer = null;
            // The new first buffer keeps the old first size, while the arrays already handed out
            // stay untouched.
            int size = buffers.get(0).length;
            buffers.clear();
            needNewBuffer(size);
            reuseBuffers = true;
        }
    }

    public synchronized void writeTo(OutputStream out) throws IOException {
        int remaining = count;
        for (byte[] buf : buffers) {
            // Only the last used buffer is partly filled. Example: count 1500 over buffers of 1024
            // and 2048 writes 1024 and then 476 bytes.
            int c = Math.min(buf.length, remaining);
            out.write(buf, 0, c);
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
    }

    public static InputStream readAll(InputStream in) throws IOException {
        return readAllWithBufferSize(in, 1024);
    }

    public static InputStream readAllWithBufferSize(InputStream in, int bufferSize) throws IOException {
        FastByteArrayOutputStream os = new FastByteArrayOutputStream(bufferSize);
        os.readFrom(in);
        return os.toInputStream();
    }

    public synchronized InputStream toInputStream() {
        int remaining = count;
        if (remaining == 0) {
            return new EmptyInputStream();
        }
        List<InputStream> list = new ArrayList<>(buffers.size());
        for (byte[] buf : buffers) {
            int c = Math.min(buf.length, remaining);
            // ByteArrayInputStream wraps the array without copying, so these streams read the live
            // buffers.
            list.add(new ByteArrayInputStream(buf, 0, c));
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        // Marks the buffers as shared so the next reset will not overwrite them.
        reuseBuffers = false;
        return new SequenceInputStream(Collections.enumeration(list));
    }

    /**
     * Gets the curent contents of this byte stream as a byte array.
     */
    public synchronized byte[] toByteArray() {
        int remaining = count;
        if (remaining == 0) {
            // With no data, the shared empty array is returned instead of a new one.
            return EMPTY_BYTES;
        }
        byte[] newBuf = new byte[remaining];
        int pos = 0;
        for (byte[] buf : buffers) {
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newBuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newBuf;
    }

    /**
     * 转成字符串
     */
    @Deprecated
    @Override
    public String toString() {
        // Uses the platform default charset, so the result can vary between devices.
        return new String(toByteArray(), Charset.defaultCharset());
    }

    public String toString(String charsetName) throws UnsupportedEncodingException {
        return new String(toByteArray(), charsetName);
    }

    public String toString(Charset charset) {
        return new String(toByteArray(), charset);
    }
}
