/*
 * Immutable pair of a boolean flag and a byte array; the array reference is stored and handed back
 * as is.
 */
package app.core;

final class FlaggedBytes {
    private final boolean flag;
    private final byte[] bytes;

    FlaggedBytes(boolean flag, byte[] bytes){
        this.flag = flag;
        this.bytes = bytes;
    }

    boolean getFlag() {
        return flag;
    }

    byte[] getBytes() {
        return bytes;
    }
}
