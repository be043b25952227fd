/*
 * In-memory stream where writes append to a growing buffer and reads consume it from a cursor that
 * never rewinds, so each written byte is read at most once.
 */
package app.core;

public class ByteBufferStream extends ByteStream {
    private ExposedByteArrayOutputStream buffer;
    /**
     * Index of the next unread byte; write never moves it.
     */
    private int readPos;

    public ByteBufferStream(int capacity) {
        this.buffer = new ExposedByteArrayOutputStream(capacity);
    }

    /**
     * Counts every byte written, including those already read.
     */
    public int size() {
        return this.buffer.size();
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        byte[] buf = this.buffer.getBuf();
        // Example: after writing 10 bytes, read(b,0,4) returns 4 and moves readPos to 4.
        // read(b,0,10) then returns 6, and later reads return 0, not -1.
        int avail = this.buffer.getCount() - this.readPos;
        if (len > avail) {
            len = avail;
        }
        if (len > 0) {
            System.arraycopy(buf, this.readPos, bytes, off, len);
            this.readPos += len;
        }
        return len;
    }

    @Override
    public void write(byte[] bytes, int off, int len) {
        this.buffer.write(bytes, off, len);
    }
}
