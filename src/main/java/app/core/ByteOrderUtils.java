/*
 * Reads and writes 16-, 32- and 64-bit integers at an offset in a byte array, in big-endian or
 * little-endian order, plus an unsigned 32-bit little-endian read and an in-place 16-bit
 * little-endian add. Every method is static and keeps no state. The caller must make sure that
 * offset through offset plus width minus one lies inside the array, or an
 * ArrayIndexOutOfBoundsException is thrown. Reads mask each byte with 0xff so the sign of Java's
 * signed bytes does not spread into the high bits.
 */
package app.core;

public class ByteOrderUtils {

    /**
     * Combines two bytes high byte first. For example {0x12, 0x34} gives 0x1234, and {0xFF, 0xFE}
     * gives -2 once the result is narrowed to short.
     */
    public static final short readShortBE(byte[] b, int offset)
    {
        final short orShort = (short) ((short) ((0) | b[offset] & 0xff) << 8);
        return (short) (orShort | b[offset + 1] & 0xff);
    }

    /**
     * Shifts the accumulator left eight bits before ORing in each next byte, so the first byte
     * ends up in bits 24 to 31. A first byte of 0x80 or more yields a negative int.
     */
    public static final int readIntBE(byte[] b, int offset)
    {
        return ((((0) | b[offset] & 0xff) << 8 | b[offset + 1] & 0xff) << 8 |
                b[offset + 2] & 0xff) << 8 | b[offset + 3] & 0xff;
    }

    public static final long readLongBE(byte[] b, int offset)
    {
        long value = (((((((b[offset] & 0xffL) << 8 | b[offset + 1] & 0xffL) << 8
                | b[offset + 2] & 0xffL) << 8
                | b[offset + 3] & 0xffL) << 8
                | b[offset + 4] & 0xffL) << 8
                | b[offset + 5] & 0xffL) << 8
                | b[offset + 6] & 0xffL) << 8;
        // The accumulator was already shifted after the seventh byte, so the last byte fills the
        // low eight bits without a shift.
        return b[offset + 7] & 0xffL | value;
    }

    public static final short readShortLE(byte[] b, int offset)
    {
        return (short) ((short) ((short) ((b[offset + 1] & 0xff) + 0) << 8) +
                (b[offset] & 0xff));
    }

    public static final int readIntLE(byte[] b, int offset)
    {
        return ((((b[offset + 3] & 0xff) << 24 | (b[offset + 2] & 0xff) << 16))
                | (b[offset + 1] & 0xff) << 8 | (b[offset] & 0xff));
    }

    /**
     * Long masks stop the top byte from sign-extending: {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295,
     * where readIntLE gives -1.
     */
    public static final long readUnsignedIntLE(byte[] b, int offset)
    {
        return ((((b[offset + 3] & 0xffL) << 24 | (b[offset + 2] & 0xffL) << 16))
                | (b[offset + 1] & 0xffL) << 8 | (b[offset] & 0xffL));
    }

    public static final long readLongLE(byte[] b, int offset)
    {
        long value = (((((((b[offset + 7] & 0xffL) << 8 | b[offset + 6] & 0xffL) << 8
                | b[offset + 5] & 0xffL) << 8
                | b[offset + 4] & 0xffL) << 8
                | b[offset + 3] & 0xffL) << 8
                | b[offset + 2] & 0xffL) << 8
                | b[offset + 1] & 0xffL) << 8;
        return b[offset] & 0xffL | value;
    }

    public static final void writeShortBE(byte[] b, int offset, short value)
    {
        b[offset] = (byte) (value >>> 8);
        b[offset + 1] = (byte) (value & 0xff);
    }

    public static final void writeIntBE(byte[] b, int offset, int value)
    {
        b[offset] = (byte) (value >>> 24 & 0xff);
        b[offset + 1] = (byte) (value >>> 16 & 0xff);
        b[offset + 2] = (byte) (value >>> 8 & 0xff);
        b[offset + 3] = (byte) (value & 0xff);
    }

    public static final void writeLongBE(byte[] b, int offset, long value)
    {
        // The int cast followed by the byte cast keeps only the low eight bits of each shifted
        // value.
        b[offset] = (byte) (int) (value >>> 56);
        b[offset + 1] = (byte) (int) (value >>> 48);
        b[offset + 2] = (byte) (int) (value >>> 40);
        b[offset + 3] = (byte) (int) (value >>> 32);
        b[offset + 4] = (byte) (int) (value >>> 24);
        b[offset + 5] = (byte) (int) (value >>> 16);
        b[offset + 6] = (byte) (int) (value >>> 8);
        b[offset + 7] = (byte) (int) (value & 0xffL);
    }

    public static final void writeShortLE(byte[] b, int offset, short value)
    {
        b[offset + 1] = (byte) (value >>> 8);
        b[offset] = (byte) (value & 0xff);
    }

    /**
     * Adds the low 16 bits of value to the little-endian short at offset, carrying from the low
     * byte into the high byte; a carry out of the high byte is lost. Example: bytes {0xF0, 0x01}
     * plus 0x20 give 0xF0 + 0x20 = 0x110, a carry of 1, so the bytes become {0x10, 0x02}, which is
     * 0x01F0 + 0x20 = 0x0210.
     */
    public static final void addShortLE(byte[] b, int offset, int value)
    {
        // The carry must be taken from the low byte before it is overwritten. Since + binds
        // tighter than >>>, this is the sum shifted right by eight.
        int i = (b[offset] & 0xff) + (value & 0xff) >>> 8;

        b[offset] += value & 0xff;
        // The high byte stays untouched when there is no carry and value has no bits in 0xff00.
        if(i > 0 || (value & 0xff00) != 0) {
            b[offset + 1] += (byte) ((value >>> 8 & 0xff) + i);
        }
    }

    public static final void writeIntLE(byte[] b, int offset, int value)
    {
        b[offset + 3] = (byte) (value >>> 24);
        b[offset + 2] = (byte) (value >>> 16);
        b[offset + 1] = (byte) (value >>> 8);
        b[offset] = (byte) (value & 0xff);
    }

    public static final void writeLongLE(byte[] b, int offset, long value)
    {
        b[offset + 7] = (byte) (int) (value >>> 56);
        b[offset + 6] = (byte) (int) (value >>> 48);
        b[offset + 5] = (byte) (int) (value >>> 40);
        b[offset + 4] = (byte) (int) (value >>> 32);
        b[offset + 3] = (byte) (int) (value >>> 24);
        b[offset + 2] = (byte) (int) (value >>> 16);
        b[offset + 1] = (byte) (int) (value >>> 8);
        b[offset] = (byte) (int) (value & 0xffL);
    }

}
