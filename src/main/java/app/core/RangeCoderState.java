/*
 * Keeps an adaptive step state: next takes value >>> shift off a 16-bit value, and update counts
 * calls down, doubling value and raising shift each time the count reaches zero, until shift is 7.
 * Setters mask value to 16 bits and count and shift to 8 bits.
 */
package app.core;

public class RangeCoderState {
    public static final int TYPE_CODE = 4;

    private int count;
    private int shift;
    private int value;

    public void init(int code) {
        this.shift = 3;
        // Example: code 1 gives value 8, shift 3, count 4; next then returns 1 and leaves value 7.
        this.value = (code << shift) & 0xFFFF;
        this.count = TYPE_CODE;
    }

    public int next() {
        int step = value >>> shift;
        this.value -= step;
        // A zero step still returns 1, though nothing was taken from value.
        step += step == 0 ? 1 : 0;
        return step;
    }

    public void update() {
        if (shift < 7) {
            --count;
            if (count == 0) {
                value += value;
                ++shift;
                // From shift 3 the next count is 3 << 3 = 24, then 48, 96 and 192 once shift
                // reaches 7.
                count = (3 << (shift - 1));
            }
        }
        value &= 0xFFFF;
        count &= 0xFF;
        shift &= 0xFF;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = (count & 0xFF);
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift & 0xFF;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value & 0xFFFF;
    }

    public void addValue(int newValue) {
        setValue(getValue() + newValue);
    }

    @Nullable
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[] {})
                + StringDecoder.decode(new byte[] {})
                + TYPE_CODE
                + StringDecoder.decode(new byte[] {})
                + value
                + StringDecoder.decode(new byte[] {})
                + shift
                + StringDecoder.decode(new byte[] {})
                + count
                + '\n'
                + ']';
    }
}
