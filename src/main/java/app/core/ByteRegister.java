/*
 * Holds a high byte, a low byte and an unmasked flags integer; the setters and the low-byte
 * arithmetic wrap values into 0..255, and loadState fills all three from a stream.
 */
package app.core;

public class ByteRegister {
    private int high;
    private int low;
    private int flags;

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high & 255;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low & 255;
    }

    /**
     * Wraps modulo 256, so 250 plus 10 gives 260 & 255 = 4.
     */
    public void addLow(int value) {
        this.low = (this.low + value) & 255;
    }

    /**
     * Negative results wrap too: 3 minus 5 gives -2 & 255 = 254.
     */
    public void subtractLow(int value) {
        this.low = (this.low - value) & 255;
    }

    public void loadState(@NonNull ByteStream state) {
        // Reads low, then flags, then high, so the stream order decides which field gets each
        // value.
        setLow(state.readNextByte());
        setFlags(state.readShort());
        setHigh(state.readByte());
    }

    public int getFlags() {
        return flags;
    }

    public void loadKey(@NonNull BlockState state) {
        setFlags(state.getFlags());
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    @NonNull
    public String toString() {
        return StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{}) + getHigh()
                + StringDecoder.decode(new byte[]{}) + getLow()
                + StringDecoder.decode(new byte[]{}) + getFlags() + "\n]";
    }
}
