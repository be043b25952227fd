/*
 * Immutable pair of non-negative ints that can serve as a map key, because both equals and
 * hashCode depend on both values.
 */
package app.core;

public final class IntPair2 {
    private final int first;
    private final int second;

    public IntPair2(int first, int second) {
        // Negative values are rejected, so every instance holds two values of at least zero.
        if (first < 0 || second < 0) {
            throw new IllegalArgumentException();
        }
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntPair2) {
            IntPair2 other = (IntPair2) o;
            return first == other.first && second == other.second;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // int arithmetic wraps on overflow, but equal pairs still get equal hashes; for example
        // (1, 2) gives 32715.
        return (first * 32713) + second;
    }

    @Override
    public String toString() {
        return first + "" + second;
    }
}
