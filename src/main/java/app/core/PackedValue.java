/*
 * Holds one int that lives either in the shared byte buffer, as 4 little-endian bytes at offset,
 * or in a field when there is no buffer. getValue rereads the buffer on every call, and setValue
 * writes to both places.
 */
package app.core;

public class PackedValue extends BaseBuffer {

    public static final int BLOCK_SIZE = 4;

    /**
     * 如果buffer为空，该值才有效
     */
    private int value;

    public PackedValue(byte[] buffer) {
        super(buffer);
    }

    public int getValue() {
        if (buffer != null) {
            // Bytes 01 00 00 00 at offset read as 1; the read value also refreshes the field.
            value = ByteOrderUtils.readIntLE(buffer, offset);
        }
        return value;
    }

    public void copyFrom(@NonNull PackedValue value) {
        // Goes through the other value's getValue, so a buffer-backed source is read fresh.
        setValue(value.getValue());
    }

    public void setValue(int value) {
        this.value = value;
        if (buffer != null) {
            ByteOrderUtils.writeIntLE(buffer, offset, value);
        }
    }

    @NonNull
    @Override
    public String toString() {
        String  builder = StringDecoder.decode(new byte[]{}) +
                StringDecoder.decode(new byte[]{}) +
                offset +
                StringDecoder.decode(new byte[]{}) +
                BLOCK_SIZE +
                StringDecoder.decode(new byte[]{}) +
                getValue() +
                "\n]";
        return builder;
    }
}
