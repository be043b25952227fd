/*
 * Keeps distinct non-null elements in a power-of-two array. Each element is placed at its spread
 * hash masked to the table, stepping forward one slot at a time, with wraparound, past occupied
 * slots. A null slot means empty, so lookups stop at the first null. add doubles the table once
 * size reaches the threshold, and remove shifts later entries back so no probe chain is broken.
 */
package app.core;

/**
 * An open-addressing hash set with linear probing.
 *
 * @param <T> the contained elements' type
 */
public final class OpenHashSet<T> {
    T[] table;
    int size;
    /**
     * Set to the table length minus one, so hash & mask is a valid index.
     */
    int mask;
    int threshold;
    final float loadFactor;

    public OpenHashSet() {
        this(16, 0.75f);
    }

    public OpenHashSet(int capacity) {
        this(capacity, 0.75f);
    }

    @SuppressWarnings("unchecked")
    public OpenHashSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        int c = PowerOfTwo.nextPowerOfTwo(capacity);
        this.mask = c - 1;
        // Capacity 16 with load factor 0.75 gives threshold 12, so the twelfth add grows the table
        // to 32.
        this.threshold = (int)(c * loadFactor);
        table = (T[])new Object[c];
    }

    public boolean add(T value) {
        T[] a = table;
        int mask = this.mask;
        int pos = hash(value.hashCode()) & mask;

        T curr = a[pos];
        if (curr != null) {
            if (curr.equals(value)) {
                return false;
            }
            for (;;) {
                pos = (pos + 1) & mask;
                curr = a[pos];
                if (curr == null) {
                    break;
                }
                if (curr.equals(value)) {
                    return false;
                }
            }
        }
        a[pos] = value;
        size++;

        if (size >= threshold) {
            rehash();
        }
        return true;
    }

    public boolean remove(T value) {
        T[] a = table;
        int mask = this.mask;
        int pos = hash(value.hashCode()) & mask;

        T curr = a[pos];
        if (curr == null) {
            return false;
        }
        if (curr.equals(value)) {
            return shiftKeys(pos, a, mask);
        }
        for (;;) {
            pos = (pos + 1) & mask;
            curr = a[pos];
            if (curr == null) {
                return false;
            }
            if (curr.equals(value)) {
                return shiftKeys(pos, a, mask);
            }
        }
    }

    boolean shiftKeys(int pos, T[] a, int mask) {
        // Close the gap by moving later entries of the probe sequence back.
        size--;
        for (;;) {
            int next = pos + 1;
            for (;;) {
                next &= mask;
                T curr = a[next];
                if (curr == null) {
                    a[pos] = null;
                    return true;
                }
                int slot = hash(curr.hashCode()) & mask;
                // Moves the entry at next into the gap only if its home slot is not in the cyclic
                // range (pos, next]. With mask 7, pos 2 and next 3, an entry whose home is 2
                // moves, while one whose home is 3 stays.
                if (pos <= next ? (pos >= slot || slot > next) : (pos >= slot && slot > next)) {
                    a[pos] = curr;
                    pos = next;
                    break;
                }
                next++;
            }
        }
    }

    @SuppressWarnings("unchecked")
    void rehash() {
        T[] a = table;
        int len = a.length;
        int newLen = len << 1;
        int mask = newLen - 1;
        T[] b = (T[])new Object[newLen];
        // Moves exactly size entries, scanning the old array from the end and skipping null slots.
        // Each one is reinserted with the same linear probing under the doubled mask.
        for (int j = size; j-- != 0; ) {
            while (a[--len] == null) ;
            int pos = hash(a[len].hashCode()) & mask;
            if (b[pos] != null) {
                for (; ; ) {
                    pos = (pos + 1) & mask;
                    if (b[pos] == null) {
                        break;
                    }
                }
            }
            b[pos] = a[len];
        }

        this.mask = mask;
        this.threshold = (int)(newLen * loadFactor);
        this.table = b;
    }

    public Object[] getTable() {
        return table;
    }

    public int size() {
        return size;
    }

    private static final int hashMultiplier = 0x9E3779B9;

    /**
     * Spreads the bits of a hash code.
     *
     * @param h the original hash code
     * @return the spread hash code
     */
    static int hash(int h) {
        // Mixing the high bits into the low ones matters because the mask keeps only the low bits.
        int hash = h * hashMultiplier;
        hash ^= hash >>> 16;
        return hash;
    }
}
