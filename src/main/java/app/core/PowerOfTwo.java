/*
 * Static bit tricks that round up to, or test for, powers of two.
 */
package app.core;

public final class PowerOfTwo {
    private PowerOfTwo() {
        throw new IllegalStateException("No instances!");
    }

    public static int nextPowerOfTwo(int number) {
        // Example: 5 gives 1 << (32 - 29) = 8.
        return 1 << (32 - Integer.numberOfLeadingZeros(number - 1));
    }

    public static boolean isPowerOfTwo(int value) {
        return ((value & (value - 1)) == 0);
    }
}
