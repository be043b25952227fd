package app.core;

/** A value kept in a byte buffer at an offset; with no buffer the value is kept on its own. */
public abstract class BaseBuffer {
    protected final byte[] buffer;
    protected int offset;

    protected BaseBuffer(byte[] buffer) {
        this.buffer = buffer;
    }
}
