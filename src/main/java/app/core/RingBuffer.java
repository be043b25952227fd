/*
 * Keeps at most a fixed number of non-null elements in a circular array and evicts the oldest on
 * each add once full. The elements are reachable through the Queue and Collection operations and
 * through index-based get. head marks the oldest slot and tail the next write slot. Both are equal
 * when the buffer is empty and when it is full, so the full flag tells the two apart, and size,
 * the iterator and deserialization all depend on it. Serialization stores the capacity, then the
 * element count, then the elements oldest first.
 */
package app.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

public class RingBuffer<E> extends AbstractCollection<E> implements ObjectQueue<E>, Serializable, Queue<E> {

    private static final long serialVersionUID = -8423413834657610406L;

    private transient E[] elements;
    private transient int head = 0;
    private transient int tail = 0;
    private final int capacity;
    /**
     * Set when a write makes tail catch up with head and cleared by every removal; without it a
     * full buffer would read as empty.
     */
    private transient boolean full = false;

    public RingBuffer(){
        this(32);
    }

    public RingBuffer(int size){
        super();
        if(size <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
        /** Throw warning at compile time, this can not be resolved
         */
        elements = (E[]) new Object[size];
        capacity = elements.length;
    }

    public RingBuffer(Collection<? extends E> coll){
        // Capacity equals the collection's size, so an empty collection makes the int constructor
        // throw IllegalArgumentException.
        this(coll.size());
        addAll(coll);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        // The count is written first and the elements follow oldest first, so readObject can lay
        // them out again from slot 0.
        s.writeInt(size());
        final Iterator<E> it = iterator();
        while (it.hasNext()) {
            s.writeObject(it.next());
        }
    }

    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        /** Throw warning at compile time, this can not be resolved
         */
        elements = (E[]) new Object[capacity];
        int count = s.readInt();
        for (int i = 0; i < count; i++) {
            elements[i] = (E) s.readObject();
        }
        // The restored buffer is compacted: elements sit in slots 0 to count-1, head is 0, and
        // tail wraps to 0 only when every slot is filled.
        head = 0;
        full = (count == capacity);
        if (full)
            tail = 0;
        else
            tail = count;
    }

    @Override
    public int size() {
        // With capacity 8, head 6 and tail 2, the data wraps past the array end, giving 8 - 6 + 2
        // = 4 elements.
        if (tail < head)
            return capacity - head + tail;
        else if (tail == head)
            return full ? capacity : 0;
        else
            return tail - head;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean isFull(){
        return size() == capacity;
    }

    @Override
    public int getCapacity(){
        return capacity;
    }

    @Override
    public void clear() {
        full = false;
        head = 0;
        tail = 0;
        Arrays.fill(elements, null);
    }

    @Override
    public boolean add(E e) {
        if(e == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
        }
        // Eviction happens before the write, so adding D to a full buffer of capacity 3 holding A,
        // B, C leaves B, C, D.
        if (isFull())
            remove();
        elements[tail++] = e;
        if (tail >= capacity)
            tail = 0;
        // Reaching head after the write means every slot is occupied.
        if (tail == head)
            full = true;
        return true;
    }

    public E get(int index){
        int s = size();
        if(index < 0 || index >= s)
            throw new NoSuchElementException(String.format(StringDecoder.decode(new byte[]{}), index, s));
        // The logical index is offset from head and wrapped; with capacity 8 and head 6, index 3
        // maps to slot (6 + 3) % 8 = 1.
        index = (head + index) % capacity;
        return elements[index];
    }

    @Override
    public boolean offer(E e) {
        return add(e);
    }

    @Override
    public E remove() {
        if(isEmpty())
            throw new NoSuchElementException(StringDecoder.decode(new byte[]{}));
        E element = elements[head];
        if(null != element){
            ++head;
            elements[head - 1] = null;
            if(head >= capacity){
                head = 0;
            }
            full = false;
        }
        return element;
    }

    @Override
    @Nullable
    public E poll() {
        return isEmpty() ? null : remove();
    }

    @Override
    public E element() {
        if(isEmpty())
            throw new NoSuchElementException(StringDecoder.decode(new byte[]{}));
        return peek();
    }

    @Override
    @Nullable
    public E peek() {
        return isEmpty()? null : elements[head];
    }

    private int nextIndex(int i){
        return i + 1 >= capacity? 0 : (i + 1);
    }

    private int previousIndex(int i){
        return i - 1 < 0? capacity - 1 : (i - 1);
    }

    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>(){
            private int nextIndex = head;
            private int lastIndex = -1;
            // When full, head equals tail, so this flag lets the first next() run; next() clears
            // it after that first step.
            private boolean mayHaveNext = full;

            @Override
            public boolean hasNext() {
                return mayHaveNext || nextIndex != tail;
            }

            @Override
            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                mayHaveNext = false;
                lastIndex = nextIndex;
                nextIndex = nextIndex(nextIndex);
                return elements[lastIndex];
            }

            @Override
            public void remove() {
                if (lastIndex == -1) {
                    throw new IllegalStateException();
                }
                // Removing the oldest element only needs head to advance, so the queue remove is
                // reused.
                if (lastIndex == head) {
                    RingBuffer.this.remove();
                    lastIndex = -1;
                    return;
                }

                // Elements after lastIndex up to tail move one slot back; arraycopy handles a run
                // that does not wrap, and the loop walks across the array end otherwise.
                int i = lastIndex + 1;
                if (head < lastIndex && i < tail) {
                    System.arraycopy(elements, i, elements, lastIndex,
                            tail - i);
                } else {
                    while (i != tail) {
                        if (i >= capacity) {
                            elements[i - 1] = elements[0];
                            i = 0;
                        } else {
                            elements[previousIndex(i)] = elements[i];
                            i = nextIndex(i);
                        }
                    }
                }
                lastIndex = -1;
                tail = previousIndex(tail);
                elements[tail] = null;
                full = false;
                // Stepping back makes the shifted element come next: with A, B, C in slots 0-2,
                // removing B after next() copies C into slot 1, tail becomes 2, and nextIndex goes
                // from 2 to 1, so C is returned next.
                nextIndex = previousIndex(nextIndex);
            }
        };
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }
}
