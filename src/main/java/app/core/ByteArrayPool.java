/*
 * Keeps reusable byte arrays up to a total of maxSize bytes, tracked in two lists: sortedBuffers
 * in ascending length for best-fit lookup, and lruList in insertion order for eviction. put adds a
 * buffer to both lists and then trims. get removes the chosen buffer from both lists. currentSize
 * holds the summed length of the pooled buffers, and get, put and trim are synchronized on the
 * pool so the lists and the counter change together.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    /**
     * Orders arrays by length; lengths are never negative, so the subtraction cannot overflow.
     */
    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] obj1, byte[] obj2) {
            return compareSizes(obj1, obj2);
        }

        public int compareSizes(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };
    /**
     * Sum of the lengths of the pooled buffers; trim evicts until this is at most maxSize.
     */
    private int currentSize = 0;
    @Nullable
    private List<byte[]> lruList = new LinkedList<>();
    /**
     * Caps both the pool's total bytes and the length of any single buffer that put accepts.
     */
    private final int maxSize;
    @Nullable
    private List<byte[]> sortedBuffers = new ArrayList<>(64);

    public ByteArrayPool(int maxSize2) {
        this.maxSize = maxSize2;
    }

    /**
     * Scans ascending lengths and returns the first, and so smallest, buffer at least len long, so
     * the caller may receive a longer array than asked for. With no fit, a new zeroed array of
     * exactly len is allocated and not added to the pool.
     */
    public synchronized byte[] get(int len) {
        byte[] buf;
        for (int i = 0; i < this.sortedBuffers.size(); i++) {
            if (this.sortedBuffers.get(i).length >= len) {
                buf = this.sortedBuffers.remove(i);
                // List.remove(Object) matches arrays by identity, so this drops exactly the buffer
                // taken from sortedBuffers.
                this.lruList.remove(buf);
                this.currentSize -= buf.length;
                return buf;
            }
        }
        buf = new byte[len];
        return buf;
    }

    public synchronized void put(@Nullable2 byte[] buf) {
        if (buf == null) {
            return;
        }
        // Buffers longer than maxSize are dropped instead of pooled, since they could never fit.
        if (buf.length <= this.maxSize) {
            this.lruList.add(buf);
            // binarySearch returns the index of an equal-length buffer, or -(insertion point) - 1
            // when there is none; the branch below turns that back into the insertion point.
            // Example: lengths [4, 16] and a new 8 give -2, then 2, then 1, so the list becomes
            // [4, 8, 16].
            int pos = Collections.binarySearch(this.sortedBuffers, buf, sizeComparator);
            if (pos < 0) {
                pos = -pos;
                pos--;
            }
            this.sortedBuffers.add(pos, buf);
            this.currentSize += buf.length;
            // Older buffers go first, and the new one is never evicted here: once all others are
            // gone, currentSize equals its length, which is at most maxSize.
            trim();
        }
    }

    // Drops the oldest buffers until the pool fits into maxSize again.
    private synchronized void trim() {
        while (this.currentSize > this.maxSize) {
            byte[] buf = this.lruList.remove(0);
            this.sortedBuffers.remove(buf);
            this.currentSize -= buf.length;
        }
    }
}
