/*
 * Decodes a range-coded byte stream using unsigned 32-bit arithmetic held in longs and masked with
 * MASK_32. initInput primes code with four bytes. For each symbol, getThreshold divides range by
 * the model's count and returns where code falls; once the model's first and second bounds are
 * set, update narrows low and range to that slice, and normalize shifts in new bytes. low, range
 * and code are shared across these calls, so the calls must run in that order.
 */
package app.core;

import java.io.IOException;

public class RangeDecoder2 {
    /**
     * All 32 bits set; masking after each step keeps values within the unsigned 32-bit range.
     */
    private static final long MASK_32 = 4294967295L;
    public static final int MIN_RANGE = 32768;
    public static final int TOP_VALUE = 16777216;
    private long code;
    private ByteInput input;
    private final Stats model = new Stats();
    private long low;
    private long range;

    public static class Stats {
        private long count;
        private long first;
        private long second;

        public long getSecond() {
            return this.second;
        }

        public void setSecond(long second) {
            this.second = 4294967295L & second;
        }

        public long getFirst() {
            return this.first & RangeDecoder2.MASK_32;
        }

        public void setFirst(long first) {
            this.first = 4294967295L & first;
        }

        public long getCount() {
            return this.count;
        }

        public void setCount(long count) {
            this.count = 4294967295L & count;
        }

        public void addCount(int n) {
            setCount(getCount() + n);
        }

        @Override
        @Nullable
        public String toString() {
            return StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + this.first + StringDecoder.decode(new byte[]{}) + this.second + StringDecoder.decode(new byte[]{}) + this.count + "]";
        }
    }

    @Nullable
    public Stats getModel() {
        return this.model;
    }

    public void initInput(ByteInput is) throws CorruptDataException, IOException {
        this.input = is;
        this.code = 0;
        this.low = 0;
        this.range = MASK_32;
        // Four bytes are read big-endian into code; for example, 12 34 56 78 gives 0x12345678.
        for (int i = 0; i < 4; i++) {
            this.code = ((this.code << 8) | readByte()) & MASK_32;
        }
    }

    public int getThreshold() {
        // range keeps the per-unit size from this division, which update later multiplies by first
        // and by second minus first.
        this.range = (this.range / this.model.getCount()) & MASK_32;
        return (int) ((this.code - this.low) / this.range);
    }

    public long decodeDirectBits(int numTotalBits) {
        this.range >>>= numTotalBits;
        return ((this.code - this.low) / this.range) & MASK_32;
    }

    public void update() {
        this.low = (this.low + (this.range * this.model.getFirst())) & MASK_32;
        this.range = ((this.model.getSecond() - this.model.getFirst()) * this.range) & MASK_32;
    }

    private int readByte() throws CorruptDataException, IOException {
        return this.input.readByte();
    }

    public void normalize() throws CorruptDataException, IOException {
        int tmp = 0;
        while (true) {
            // When low and low + range agree in their top 8 bits, that byte is settled and is
            // shifted out. For example, low 0x12340000 and range 0x10000 give 0x12350000, and the
            // XOR is below 2^24.
            boolean isTopOfRange = (this.low ^ (this.low + this.range)) < 16777216;
            if (!isTopOfRange) {
                // If the top byte is not settled but range has fallen below 32768, range is cut to
                // the distance from low to the next multiple of 32768 so that shifting can
                // continue.
                if (this.range < 32768) {
                    tmp = 1;
                } else {
                    tmp = 0;
                }
                if (tmp == 0) {
                    return;
                }
            }
            // Range underflow: shrink it to the next boundary before shifting
            if (tmp != 0) {
                this.range = ((-this.low) & 32767) & MASK_32;
                tmp = 0;
            }
            this.code = ((this.code << 8) | readByte()) & MASK_32;
            this.range = (this.range << 8) & MASK_32;
            this.low = (this.low << 8) & MASK_32;
        }
    }

    @Override
    @Nullable
    public String toString() {
        return StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}) + this.low + StringDecoder.decode(new byte[]{}) + this.code + StringDecoder.decode(new byte[]{}) + this.range + StringDecoder.decode(new byte[]{}) + this.model + "]";
    }
}
