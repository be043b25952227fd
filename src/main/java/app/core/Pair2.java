/*
 * Immutable pair of two values, built only through of, with value-based equality and hashing.
 * Either value may be null.
 */
package app.core;

public final class Pair2 <A, B> {
    private final A first;
    private final B second;

    private Pair2(A first, B second) {
        super();
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<A, B>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes with 31 as the multiplier and 0 for null. For example, of(null, null) gives 31 *
        // (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, and then equal components, with null equal only to null.
        if (getClass() != obj.getClass())
            return false;
        Pair2 other = (Pair2) obj;
        if (first == null) {
            if (other.first != null)
                return false;
        } else if (!first.equals(other.first))
            return false;
        if (second == null) {
            if (other.second != null)
                return false;
        } else if (!second.equals(other.second))
            return false;
        return true;
    }
}
