/*
 * Wraps a byte array so it can act as a map key or set element, with equality and hash taken from
 * the array's contents instead of its identity.
 */
package app.core;

import java.util.Arrays;

/**
 * byte数组封装
 */
public class ByteArrayWrapper {
    final ByteArrayWrapper self = this;

    private final byte [] data;

    public ByteArrayWrapper(byte [] data) {
        if(data == null) {
            throw new NullPointerException();
        }
        // The array is kept by reference, so changing its bytes later changes the hash of a
        // wrapper already stored in a hash-based collection.
        this.data = data;
    }

    public boolean contentEquals(final byte[]array) {
        return Arrays.equals(getData(), array);
    }

    public byte []getData() {
        return data;
    }

    @Override
    public boolean equals(final Object other) {

        if(!(other instanceof ByteArrayWrapper)) {
            return false;
        }
        return contentEquals(((ByteArrayWrapper)other).getData());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getData());
    }
}
