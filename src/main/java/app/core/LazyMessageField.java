/*
 * Lazy message field backed by serialized bytes and a default instance; its value-based methods go
 * through getValue, which hands the default instance to the inherited getValue. The nested
 * iterator and entry let a map of such fields be walked so that reading an entry yields the
 * message rather than the wrapper, while setValue writes through to the field.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public class LazyMessageField extends LazyFieldValue {
    private final MessageLite defaultInstance;

    public LazyMessageField(MessageLite defaultInstance, ExtensionRegistryLite extensionRegistry, ByteString data) {
        super(extensionRegistry, data);
        this.defaultInstance = defaultInstance;
    }

    @Override // app.core.LazyFieldValue
    public boolean isEmpty() {
        // Also empty when the held value is the very same default instance object, compared by
        // reference.
        return super.isEmpty() || this.value == this.defaultInstance;
    }

    public MessageLite getValue() {
        return getValue(this.defaultInstance);
    }

    /**
     * hashCode, equals and toString all defer to the value from getValue, so each call goes
     * through the inherited getValue.
     */
    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return getValue().equals(obj);
    }

    @Override
    public String toString() {
        return getValue().toString();
    }

    static class LazyEntryIterator<K> implements Iterator {
        private Iterator<Map.Entry<K, Object>> iterator;

        public LazyEntryIterator(Iterator<Map.Entry<K, Object>> iterator) {
            this.iterator = iterator;
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        @Override // java.util.Iterator
        public Object next() {
            return nextEntry();
        }

        // Wraps entries holding a lazy field so their value is parsed on access
        public Map.Entry<K, Object> nextEntry() {
            Map.Entry entry = this.iterator.next();
            // Only entries whose value is a LazyMessageField get wrapped; all others pass through
            // unchanged.
            if (entry.getValue() instanceof LazyMessageField) {
                return new LazyEntry<>(entry);
            }
            return entry;
        }

        @Override // java.util.Iterator
        public void remove() {
            this.iterator.remove();
        }
    }

    static class LazyEntry<K> implements Map.Entry<K, Object> {
        private Map.Entry<K, LazyMessageField> entry;

        private LazyEntry(Map.Entry<K, LazyMessageField> entry) {
            this.entry = entry;
        }

        @Override // java.util.Map.Entry
        public K getKey() {
            return this.entry.getKey();
        }

        @Override // java.util.Map.Entry
        public Object getValue() {
            LazyMessageField lazy = this.entry.getValue();
            // A null stored field reads as null instead of failing.
            if (lazy == null) {
                return null;
            }
            return lazy.getValue();
        }

        public LazyMessageField getLazyValue() {
            return this.entry.getValue();
        }

        @Override // java.util.Map.Entry
        public Object setValue(Object value) {
            // Only MessageLite values are accepted, and the previous value comes from the field's
            // own setValue.
            if (value instanceof MessageLite) {
                return this.entry.getValue().setValue((MessageLite) value);
            }
            throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        }
    }
}
