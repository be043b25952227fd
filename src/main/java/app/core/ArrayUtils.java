package app.core;

import java.lang.reflect.Array;

final class ArrayUtils {

    // Appends an item at the given length, growing the array when it has no room left.
    public static <T> T[] append(T[] array, final int length, T item) {
        assert length <= array.length;

        // Avoid allocation, item can fit since plus 1 less than or equals to array length.
        if (length + 1 <= array.length) {
            array[length] = item;
            return array;
        }

        // No room, allocate a larger array of the same component type.
        Object newArray = Array.newInstance(array.getClass().getComponentType(),  idealArraySize(length));
        System.arraycopy(array, 0, newArray, 0, length);
        final T[] retypedArray = (T[]) newArray;
        retypedArray[length] = item;
        return retypedArray;
    }

    public static int[] append(final int[] array, final int length, final int item) {
        assert length <= array.length;

        if (length + 1 <= array.length) {
            array[length] = item;
            return array;
        }

        final int[] newArray = new int[idealArraySize(length)];
        System.arraycopy(array, 0, newArray, 0, length);
        newArray[length] = item;
        return newArray;
    }

    public static long[] append(final long[] array, final int length, final long item) {
        assert length <= array.length;

        if (length + 1 <= array.length) {
            array[length] = item;
            return array;
        }

        final long[] newArray = new long[idealArraySize(length)];
        System.arraycopy(array, 0, newArray, 0, length);
        newArray[length] = item;
        return newArray;
    }

    public static boolean[] append(final boolean[] array, final int length, final boolean item) {
        assert length <= array.length;

        if (length + 1 <= array.length) {
            array[length] = item;
            return array;
        }

        final boolean[] newArray = new boolean[idealArraySize(length)];
        System.arraycopy(array, 0, newArray, 0, length);
        newArray[length] = item;
        return newArray;
    }

    // Inserts an item to an underlying array with efficient use of 'array copy' if enough space, otherwise enlarges it.
    public static <T> T[] insert(final T[] array, final int length, final int index, final T item) {
        assert length <= array.length;

        // Shift elements to allow insertion in between without extra array allocation.
        if (length + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, length - index);
            array[index] = item;
            return array;
        }

        // No room, allocate a larger array of the same component type.
        final Object newArray = Array.newInstance(array.getClass().getComponentType(), idealArraySize(length));
        System.arraycopy(array, 0, newArray, 0, index);
        final T[] retypedArray = (T[]) newArray;
        retypedArray[index] = item;
        System.arraycopy(array, index, newArray, index + 1, array.length - index);
        return retypedArray;
    }

    public static int[] insert(final int[] array, final int length, final int index, final int item) {
        assert length <= array.length;

        if (length + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, length - index);
            array[index] = item;
            return array;
        }

        final int[] newArray = new int[idealArraySize(length)];
        System.arraycopy(array, 0, newArray, 0, index);
        newArray[index] = item;
        System.arraycopy(array, index, newArray, index + 1, array.length - index);
        return newArray;
    }

    public static long[] insert(final long[] array, final int length, final int index, final long item) {
        assert length <= array.length;

        if (length + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, length - index);
            array[index] = item;
            return array;
        }

        final long[] newArray = new long[idealArraySize(length)];
        System.arraycopy(array, 0, newArray, 0, index);
        newArray[index] = item;
        System.arraycopy(array, index, newArray, index + 1, array.length - index);
        return newArray;
    }

    public static boolean[] insert(final boolean[] array, final int length, final int index, final boolean item) {
        assert length <= array.length;

        if (length + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, length - index);
            array[index] = item;
            return array;
        }

        final boolean[] newArray = new boolean[idealArraySize(length)];
        System.arraycopy(array, 0, newArray, 0, index);
        newArray[index] = item;
        System.arraycopy(array, index, newArray, index + 1, array.length - index);
        return newArray;
    }

    // Private constructor due to everything is a static utility method.
    private ArrayUtils() {
    }

    // Grown capacity: 8 for small sizes, otherwise twice the current size.
    public static int idealArraySize(int currentCapacity) {
        return (currentCapacity <= 4) ? 8 : (currentCapacity * 2);
    }

}
