/*
 * Implements a double-ended queue on a power-of-two ring array. head indexes the first element and
 * tail the slot after the last, both wrapped by masking with capacity minus one. Equal head and
 * tail mean the deque is empty. Any add that makes them meet calls grow, which doubles the array,
 * so it is never left full.
 */
package app.core;

public final class CircularDeque<E> {

    private E[] elements;
    private int head;
    private int tail;
    private int mask;

    private void grow() {
        E[] oldElements = elements;
        int oldCapacity = oldElements.length;
        // Doubling 2^30 overflows to a negative int, which is reported here as exceeding the
        // maximum.
        int newCapacity = oldCapacity << 1;
        if (newCapacity < 0) {
            throw new RuntimeException("Max array capacity exceeded");
        }
        Object[] newElements= new Object[newCapacity];
 
        // Copies from head to the array end first, then from index zero up to head, so the oldest
        // element lands at zero and tail becomes the old capacity.
        int headPortionLen = oldCapacity - head;
        System.arraycopy(oldElements, head, newElements, 0, headPortionLen);

        System.arraycopy(elements, 0, newElements, headPortionLen, head);
        elements= (E[]) newElements;
        head = 0;
        tail = oldCapacity;
        mask = newCapacity -1;
    }

    public CircularDeque() {
        this(8);
    }

    public CircularDeque(int numElements) {
        if(numElements<1){
            throw new IllegalArgumentException("capacity must be >= 1");
        }
        if(numElements>(1<<30)) {
            throw new IllegalArgumentException("capacity must be <= 2^30");
        }
        // Rounds up to a power of two so masking works: 5 becomes highestOneBit(4) shifted left,
        // which is 8, while 8 stays 8. A capacity of 1 gives mask 0, so the first add grows the
        // array to 2.
        if (Integer.bitCount(numElements) != 1) {
            numElements = Integer.highestOneBit(numElements - 1) << 1;
        }
        mask = numElements - 1;
        elements = (E[]) new Object[numElements];
    }

    public void addFirst(E e) {
        head = (head - 1) & mask; 
        elements[head] = e;
        if (head == tail) {
            grow();
        }
    }

    public void addLast(E e) {
        elements[tail] = e;
        tail = (tail + 1) & mask;
        if (tail == head) {
            grow();
        }
    }

    public E removeFirst() {
        int localHead = head;
        if (localHead == tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        E value = elements[localHead];
        elements[localHead] = null;
        head = (localHead + 1) & mask;
        return  value;
    }

    public E removeLast() {
        if (head == tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int offset = (tail - 1) & mask;
        E value = elements[offset];
        elements[offset] = null;
        tail = offset;
        return  value;
    }

    public void clear() {
        dropFirst(size());
    }

    public void dropFirst(int nElements) {
        if (nElements <= 0)
            return;
        if (nElements > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int left = elements.length;
        // Clears from head to whichever is nearer, the array end or head plus the count; any
        // remainder wraps and is cleared from zero, and head becomes that remainder. With length
        // 8, head 6 and a drop of 4, slots 6, 7, 0 and 1 are cleared and head becomes 2.
        if(nElements < (left - head)) {
            left = head + nElements;
        }
        for(int pos = head; pos < left; ++pos) {
            elements[pos] = null;
        }
 
        int removed = left - head;
        nElements -= removed;
        head = (head + removed) & mask;

        if (nElements > 0) {
            for(int pos = 0; pos < nElements; ++pos) {
                elements[pos] = null;
            }
            head = nElements;
        }
    }

    public void dropLast(int nElements) {
        if (nElements <= 0)
            return;
        if (nElements > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        int left = 0;
        // Mirrors dropFirst from the tail: clears below tail as far as index zero, then wraps any
        // remainder to the array end and sets tail to the length minus that remainder.
        if (nElements < tail) {
            left = tail - nElements;
        }
        for(int pos = left; pos < tail; ++pos) {
            elements[pos] = null;
        }

        int removed = tail - left;
        nElements -= removed;
        tail = tail - removed;
        if (nElements > 0) {
            left = elements.length;
            tail = left - nElements;
            for(int pos = tail; pos < left; ++pos) {
                elements[pos] = null;
            }
        }
    }

    public E peekFirst() {
        int localHead = head;
        if (localHead == tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return elements[localHead];
    }


    public E peekLast() {
        if (head == tail) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return elements[(tail - 1) & mask];
    }

    public E get(int index) {
        if (index < 0 || index >= size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return elements[(head + index) & mask];
    }

    public int size() {
        // Masking keeps the difference non-negative across wraparound: with mask 7, head 6 and
        // tail 2 give (2 - 6) & 7 = 4.
        return (tail - head) & mask;
    }

    public boolean isEmpty() {
        return head == tail;
    }
}
