/*
 * Wraps a Reader so that subclasses can watch reads. Each read reports the requested count to
 * onBeforeRead, delegates to the wrapped reader, then reports the actual count to onAfterRead.
 * Every IOException from the wrapped reader goes to onReadError. By default onReadError rethrows,
 * so behaviour matches the plain reader. A subclass whose onReadError returns normally turns
 * failures into end-of-stream style results: -1 from reads, 0 from skip, false from ready, and
 * silent close, mark and reset.
 */
package app.core;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

/**
 * 一个监测{@link java.io.Reader#read()}操作的装饰器.
 * 
 */
public abstract class ReadMonitorReader extends FilterReader {

    /**
     * Creates a new Reader object to read data from the passed in Reader.
     * 
     * @param reader the Reader to read monitor
     */
    public ReadMonitorReader(final Reader reader) {
        super(reader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException {
        try {
            this.onBeforeRead(1);
            final int ch = this.in.read();
            // A single-character read reports 1 on success or -1 at end of stream, matching the
            // counts the bulk reads report.
            this.onAfterRead(ch == -1 ? -1 : 1);
            return ch;
        } catch (final IOException exception) {
            this.onReadError(exception);
            return -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(final char[] cbuf) throws IOException {
        try {
            // A null buffer is reported as 0 requested characters before the wrapped reader
            // handles it.
            this.onBeforeRead(cbuf == null ? 0 : cbuf.length);
            final int cch = this.in.read(cbuf);
            this.onAfterRead(cch);
            return cch;
        } catch (final IOException exception) {
            this.onReadError(exception);
            return -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(final char[] cbuf, final int off, final int len) throws IOException {
        try {
            // Reports len, not the space left after off; for example, a 100-char buffer with off
            // 90 and len 10 reports 10.
            this.onBeforeRead(len);
            final int cch = this.in.read(cbuf, off, len);
            this.onAfterRead(cch);
            return cch;
        } catch (final IOException exception) {
            this.onReadError(exception);
            return -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(final CharBuffer target) throws IOException {
        try {
            // length() of a CharBuffer is its remaining space, so this is the most that can be
            // read.
            this.onBeforeRead(target == null ? 0 : target.length());
            final int cch = this.in.read(target);
            this.onAfterRead(cch);
            return cch;
        } catch (final IOException exception) {
            this.onReadError(exception);
            return -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long skip(final long n) throws IOException {
        try {
            // Skipping calls neither onBeforeRead nor onAfterRead; only its errors are monitored.
            return this.in.skip(n);
        } catch (final IOException exception) {
            this.onReadError(exception);
            return 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean ready() throws IOException {
        try {
            return this.in.ready();
        } catch (final IOException exception) {
            this.onReadError(exception);
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        try {
            this.in.close();
        } catch (final IOException e) {
            // If onReadError returns, the close failure is dropped and the caller sees close
            // succeed.
            this.onReadError(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void mark(final int readAheadLimit) throws IOException {
        try {
            this.in.mark(readAheadLimit);
        } catch (final IOException e) {
            this.onReadError(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void reset() throws IOException {
        try {
            this.in.reset();
        } catch (final IOException e) {
            this.onReadError(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean markSupported() {
        // No hook here, since this call cannot fail with IOException.
        return this.in.markSupported();
    }

    /**
     * 当读取文件抛出异常时的调用.
     * 
     * <ul>
     * <li>你可以通过抛出异常来重新抛出{@link IOException},否则你程序会顺利的继续读取数据,就跟没有抛出异常一样.
     * </ul>
     * 
     * @param exception the thrown exception.
     * @throws IOException the exception to propagate.
     */
    protected void onReadError(@SuppressWarnings("unused") final IOException exception) throws IOException {
        // Rethrowing the same exception keeps the wrapped reader's failure visible to the caller
        // unless a subclass overrides this.
        throw exception;
    }

    /**
     * 在读之前调用.
     * 
     * @param cbuf 请求读取的字符数.
     */
    protected void onBeforeRead(@SuppressWarnings("unused") final int cbuf) {
    }

    /**
     * 在读之后调用.
     * 
     * @param cbuf 实际读取的字符数, 到达末尾时为 -1.
     */
    protected void onAfterRead(@SuppressWarnings("unused") final int cbuf) {
    }
}
