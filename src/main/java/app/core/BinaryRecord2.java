/*
 * Views a 12-byte little-endian record inside a byte array, at the base class's offset. A 16-bit
 * flags field sits at +0, a 16-bit size at +2, and 32-bit address and value fields at +4 and +8.
 * Each getter re-reads from the buffer when one is present and caches the result in a field. Each
 * setter updates the field and writes through, so with a null buffer the fields alone hold the
 * state.
 */
package app.core;

public class BinaryRecord2 extends BaseBuffer {
    /**
     * Twelve bytes in total, matching the highest accessor offset of +8 plus the 4-byte value.
     */
    public static final int SIZE = 4 + 4 + 4;

    // Layout: flags (short) at +0, size (short) at +2, address (int) at +4, value (int) at +8
    private int flags;
    private int address;
    private int size;
    private int value;

    public BinaryRecord2(byte[] buffer) {
        super(buffer);
    }

    /**
     * All four values of this record are read before any are overwritten, so no field is lost
     * during the exchange.
     */
    public void swapWith(@NonNull BinaryRecord2 target) {
        int oldFlags = getFlags();
        int oldSize = getSize();
        int oldAddress = getAddress();
        int oldValue = getValue();
        setFlags(target.getFlags());
        setSize(target.getSize());
        setAddress(target.getAddress());
        setValue(target.getValue());
        target.setFlags(oldFlags);
        target.setSize(oldSize);
        target.setAddress(oldAddress);
        target.setValue(oldValue);
    }

    public void reverseFields() {
        BinaryRecord2 temp = new BinaryRecord2(buffer);
        temp.setOffset(getValue());
        temp.setAddress(getAddress());
        temp.setOffset(getAddress());
        temp.setValue(getValue());
    }

    public int getAddress() {
        if(this.buffer != null) {
            this.address = ByteOrderUtils.readIntLE(this.buffer, this.offset + 4);
        }
        return this.address;
    }

    public void setAddress(int v) {
        this.address = v;
        if(this.buffer != null) {
            ByteOrderUtils.writeIntLE(this.buffer, this.offset + 4, v);
        }
    }

    public void setAddressFrom(@NonNull BinaryRecord2 address) {
        setAddress(address.getLength());
    }

    public int getSize() {
        if(this.buffer != null) {
            // Masking with 0xffff reads the short as unsigned, so a stored 0xFFFF comes back as
            // 65535 rather than -1.
            this.size = ByteOrderUtils.readShortLE(this.buffer, this.offset + 2) & 0xffff;
        }
        return this.size;
    }

    public void setSize(int v) {
        // Only the low 16 bits are kept and written; for example, setSize(70000) stores 4464.
        this.size = v & 0xffff;
        if(this.buffer != null) {
            ByteOrderUtils.writeShortLE(this.buffer, this.offset + 2, (short)v);
        }
    }

    public int getValue() {
        if(this.buffer != null) {
            this.value = ByteOrderUtils.readIntLE(this.buffer, this.offset + 8);
        }
        return this.value;
    }

    public void setValueFrom(@NonNull BinaryRecord2 length) {
        setValue(length.getLength());
    }

    public void setValue(int v) {
        this.value = v;
        if(this.buffer != null) {
            ByteOrderUtils.writeIntLE(this.buffer, this.offset + 8, v);
        }
    }

    public int getFlags() {
        if(this.buffer != null) {
            this.flags = ByteOrderUtils.readShortLE(this.buffer, this.offset) & 0xffff;
        }
        return this.flags;
    }

    public void setFlags(int v) {
        // Unlike setSize, this caches all 32 bits of v, but with a buffer present getFlags returns
        // only the masked low 16 bits.
        this.flags = v;
        if(this.buffer != null) {
            ByteOrderUtils.writeShortLE(this.buffer, this.offset, (short)v);
        }
    }

}
