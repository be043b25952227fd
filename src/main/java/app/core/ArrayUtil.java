package app.core;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ArrayUtil {

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    private ArrayUtil() {
    }

    /** A copy of the array, or null for a null array. */
    public static <T> T[] copyOf(T[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length);
    }
}
