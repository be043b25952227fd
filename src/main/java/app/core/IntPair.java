/*
 * Mutable pair of ints that the constructor sets together.
 */
package app.core;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int x, int y) {
        first = x;
        second = y;
    }
}
