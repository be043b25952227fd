/*
 * Treats a byte array as a run of six-byte records and reads or writes the record at the offset
 * inherited from BaseBuffer. A record holds a byte at offset, a byte at offset+1 and a value at
 * offset+2 that goes through ByteArrayUtil's little-endian helpers. next and previous move by one
 * record, and wrap points the same instance at another array so it can be reused.
 */
package app.core;

public class ByteStream extends BaseBuffer {
    public static final int SIZE = 6;

    public ByteStream(byte[] buffer) {
        super(buffer);
    }

    @Nullable
    public ByteStream wrap(byte[] buffer) {
        this.buffer = buffer;
        // Resetting to record zero stops the old array's position from carrying over to the new
        // one.
        offset = 0;
        return this;
    }

    public int readByte() {
        // Masking with 255 gives 0..255, so a stored byte of -1 reads back as 255.
        return this.buffer[this.offset] & 255;
    }

    public void writeByte(int value) {
        this.buffer[this.offset] = (byte)value;
    }

    public int readNextByte() {
        return this.buffer[this.offset + 1] & 255;
    }

    public void writeNextByte(int value) {
        this.buffer[this.offset + 1] = (byte)value;
    }

    public void addToNextByte(int value) {
        // The compound assignment narrows back to byte, so the sum wraps modulo 256: a stored 250
        // plus 10 becomes 4.
        this.buffer[this.offset + 1] += value;
    }

    public int readShort() {
        return ByteArrayUtil.readIntLE(this.buffer, this.offset + 2);
    }

    public void writeShortFrom(@Nullable BlockState state) {
        this.writeShort(state.getShort());
    }

    public void writeShort(int value) {
        ByteArrayUtil.writeIntLE(this.buffer, this.offset + 2, value);
    }

    public void writeEntry(@Nullable ByteRegister entry) {
        this.writeByte(entry.getHigh());
        this.writeNextByte(entry.getLow());
        this.writeShort(entry.getFlags());
    }

    public void copyFrom(@Nullable ByteStream from) {
        System.arraycopy(from.buffer, from.offset, this.buffer, this.offset, 6);
    }

    @Nullable
    public ByteStream previous() {
        this.seek(this.offset - 6);
        return this;
    }

    @Nullable
    public ByteStream next() {
        this.seek(this.offset + 6);
        return this;
    }

    public static void swap(ByteStream a, ByteStream b) {
        byte[] tb = a.buffer;
        byte[] bb = b.buffer;
        int to = a.offset;
        int bo = b.offset;

        // bo advances in the loop header while i and to advance in the body, so exactly six byte
        // pairs are exchanged in place between the two current records.
        for(int i = 0; i < 6; ++bo) {
            byte tmp = tb[to];
            tb[to] = bb[bo];
            bb[bo] = tmp;
            ++i;
            ++to;
        }

    }

    @Override
    @Nullable
    public String toString() {
        StringBuilder s;
        s = new StringBuilder();
        s.append(ByteStringDecoder.decode(new byte[]{}));
        s.append(ByteStringDecoder.decode(new byte[]{}));
        s.append(this.offset);
        s.append(ByteStringDecoder.decode(new byte[]{}));
        s.append(6);
        s.append(ByteStringDecoder.decode(new byte[]{}));
        s.append(this.readByte());
        s.append(ByteStringDecoder.decode(new byte[]{}));
        s.append(this.readNextByte());
        s.append(ByteStringDecoder.decode(new byte[]{}));
        s.append(this.readShort());
        s.append('\n');
        s.append(']');

        return s.toString();
    }
}
