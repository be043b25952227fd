/*
 * Wraps each of the eight primitive array types in the matching primitive iterator, so a byte,
 * char, short, int, long, float, double or boolean array can be walked without boxing its
 * elements. Every overload works the same way: it passes the array to
 * Preconditions.checkNotNullParameter under the name "array" and then returns a new array-specific
 * iterator built from that argument. The methods are static and share no state, so they can be
 * called in any order and from any thread.
 */
package app.core;

@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 2,
        d2 = {"iterator", "Lkotlin/collections/BooleanIterator;", "array", "", "Lkotlin/collections/ByteIterator;", "", "Lkotlin/collections/CharIterator;", "", "Lkotlin/collections/DoubleIterator;", "", "Lkotlin/collections/FloatIterator;", "", "Lkotlin/collections/IntIterator;", "", "Lkotlin/collections/LongIterator;", "", "Lkotlin/collections/ShortIterator;", "", "kotlin-stdlib"},
        뚛 = ""
)
public final class ArrayIteratorsKt {
    @NonNull2
    public static final ByteIterator iterator(@NonNull2 byte[] array) {
        // The check runs before the iterator is built, so a null argument is handled here under
        // the parameter name rather than inside the iterator's constructor.
        Preconditions.checkNotNullParameter(array, "array");
        return (ByteIterator) (new ByteArrayIterator(array));
    }

    @NonNull2
    public static final CharIterator iterator(@NonNull2 char[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        return (CharIterator) (new CharArrayIterator(array));
    }

    @NonNull2
    public static final ShortIterator iterator(@NonNull2 short[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        return (ShortIterator) (new ShortArrayIterator(array));
    }

    @NonNull2
    public static final IntIterator iterator(@NonNull2 int[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        return (IntIterator) (new IntArrayIterator(array));
    }

    @NonNull2
    public static final LongIterator iterator(@NonNull2 long[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        return (LongIterator) (new LongArrayIterator(array));
    }

    @NonNull2
    public static final FloatIterator iterator(@NonNull2 float[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        return (FloatIterator) (new FloatArrayIterator(array));
    }

    @NonNull2
    public static final DoubleIterator iterator(@NonNull2 double[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        return (DoubleIterator) (new DoubleArrayIterator(array));
    }

    @NonNull2
    public static final BooleanIterator iterator(@NonNull2 boolean[] array) {
        Preconditions.checkNotNullParameter(array, "array");
        return (BooleanIterator) (new BooleanArrayIterator(array));
    }
}
