/*
 * Wraps an ArrayList of objects that can be filled from arrays, collections, iterables or
 * iterators through one addAll entry point.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class FlexibleList {

    private final ArrayList<Object> items;

    public FlexibleList(int size) {
        items = new ArrayList<>(size);
    }

    /**
     * A null source is ignored, and a type that matches none of the branches throws
     * UnsupportedOperationException naming its class.
     */
    public void addAll(Object source) {
        if (source == null) {
            return;
        }

        if (source instanceof Object[]) {
            Object[] array = (Object[]) source;
            // Capacity is grown once before copying, so the array is added without repeated
            // resizing; an empty array changes nothing.
            if (array.length > 0) {
                ArrayList<Object> list = this.items;
                list.ensureCapacity(list.size() + array.length);
                Collections.addAll(this.items, array);
            }
            return;
        }

        // Collection is tested before Iterable because every Collection is Iterable, and addAll
        // can copy it in bulk.
        if (source instanceof Collection) {
            this.items.addAll((Collection) source);
            return;
        }

        if (source instanceof Iterable) {
            Iterator iterator = ((Iterable) source).iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                this.items.add(item);
            }
            return;
        }

        // The Iterator is drained, so the caller's iterator is exhausted afterwards.
        if (source instanceof Iterator) {
            Iterator iterator = (Iterator) source;

            while (iterator.hasNext()) {
                Object item = iterator.next();
                this.items.add(item);
            }
            return;
        }

        throw new UnsupportedOperationException(source.getClass() + "");
    }

    public int size() {
        return this.items.size();
    }

    public void add(Object object) {
        items.add(object);
    }

    public Object[] toArray(Object[] result) {
        return items.toArray(result);
    }
}
