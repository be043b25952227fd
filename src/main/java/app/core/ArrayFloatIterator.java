/*
 * Walks a float array from index 0 to its end as a Kotlin FloatIterator, so each element comes
 * back as a primitive float. The index field is the only state: hasNext compares it with the
 * length, and nextFloat reads at it and moves it on.
 */
package app.core;

import java.util.NoSuchElementException;

import kotlin.Metadata;
import kotlin.collections.FloatIterator;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = "", d2 = {"Lkotlin/jvm/internal/ArrayFloatIterator;", "Lkotlin/collections/FloatIterator;", "array", "", "([F)V", "index", "", "hasNext", "", "nextFloat", "", "kotlin-stdlib"})
final class ArrayFloatIterator extends FloatIterator {
    private int index;
    private final float[] array;

    public ArrayFloatIterator(@NonNull2 float[] array) {
        // Fails at once on a null array instead of at the first hasNext.
        Preconditions.checkNotNullParameter(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public float nextFloat() {
        try {
            float[] fArr = this.array;
            int i = this.index;
            // The index moves on before the read, so a normal call leaves it pointing at the next
            // element.
            this.index = i + 1;
            return fArr[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Moves the index back after a read past the end, so it stays equal to the length and
            // hasNext stays false; the failure is rethrown as the exception the Iterator contract
            // expects.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
