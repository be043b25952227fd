/*
 * Reads and writes a fixed six-byte record in a byte array at the current position: a 16-bit value
 * at offset 0 and a 32-bit value at offset 2. Because wrap swaps in a new array and resets the
 * position to 0, one instance can be reused across many buffers.
 */
package app.core;

/**
 * Binary record: an unsigned 16-bit value followed by a 32-bit value.
 */
public class BinaryRecord extends BaseBuffer {

    /**
     * Two bytes for the short plus four for the int gives 2 + 4 = 6.
     */
    public static final int SIZE = 6;

    public BinaryRecord(byte[] bytes) {
        super(bytes);
    }

    @Tagged()
    public BinaryRecord wrap(byte[] bytes) {
        this.bytes = bytes;
        this.position = 0;
        return this;
    }

    public int getUnsignedShort() {
        // The mask stops sign extension, so a stored 0xFFFF reads as 65535 rather than -1.
        return (ByteOrderUtils.readShortLE(bytes, position)) & 0xffff;
    }

    public void setShort(int value) {
        ByteOrderUtils.writeShortLE(bytes, this.position, (short) value);
    }

    public void setInt(int value) {
        ByteOrderUtils.addShortLE(bytes, this.position, value);
    }

    public int getNextInt() {
        // The int starts two bytes past position, right after the short.
        return ByteOrderUtils.readIntLE(bytes, this.position + 2);
    }

    public void setNextFrom(@Tagged ByteStream readableStream) {
        this.setNextInt(readableStream.readInt());

    }

    public void setNextInt(int value) {
        ByteOrderUtils.writeIntLE(bytes, this.position + 2, value);
    }

    @Tagged
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + position +
                StringDecoder.decode(new byte[]{}) + SIZE + StringDecoder.decode(new byte[]{}) +
                getUnsignedShort() + StringDecoder.decode(new byte[]{}) + getNextInt() + "\n]";
    }
}
